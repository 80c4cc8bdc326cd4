/*
 * Checks the emergency pharmacies screen against the backend started once for the class. The
 * screen lists the seeded pharmacies in order. It gets its list back when refreshed after a search
 * that matched nothing, and a tapped row opens the pharmacy booking screen. The list, refresh and
 * open steps all go through AppTestSupport helpers.
 */
package com.belratec.medq.Emergency.EmergencyList;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.open;
import static com.belratec.medq.AppTestSupport.pullToRefresh;
import static com.belratec.medq.AppTestSupport.reloadAfterFruitlessSearch;
import static com.belratec.medq.AppTestSupport.rows;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.text;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Pharmacy.PharmacyBookingActivity;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmergencyListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void aRefreshAfterAFruitlessSearchShowsThePharmaciesAndARowOpensItsBooking() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        EmergencyListActivity screen = start(EmergencyListActivity.class, new Intent());
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The expected names and their order come from the seed data served by the backend.
        assertEquals(asList("Lakeshore 24x7 Pharmacy", "Capital Medicals"), rows(list, R.id.name));
        // The pull-to-refresh lambda is handed over as the reload step to run once a search has
        // emptied the list.
        reloadAfterFruitlessSearch(screen, () -> pullToRefresh(screen));
        // Row 1 is the second pharmacy, so the booking screen must show that pharmacy's name
        // rather than the first one's.
        PharmacyBookingActivity booking = open(screen, list, 1, PharmacyBookingActivity.class);
        assertEquals("Capital Medicals", text(booking, R.id.pharmacy_name));
    }
}
