/*
 * Opens the vehicle list through the emergency type grid, once for transport and once for
 * ambulances, and checks the title and the drivers of each. On the ambulance screen it checks the
 * search by phone number, the "please fill" errors when Go is pressed with an empty from or to
 * place, the reordering by the from place, and the search for a route. That route search clears
 * both place fields and shows its own result even while a search text that matches nobody is still
 * typed.
 */
package com.belratec.medq.PatientCare;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.pickPlace;
import static com.belratec.medq.AppTestSupport.row;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.texts;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Emergency.Emergency_type.EmergencyTypeListActivity;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatientCareListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * Reads the driver name of each bound row, in list order.
     */
    private static List<String> drivers(PatientCareListActivity screen) {
        return texts(screen.findViewById(R.id.recyclerView), R.id.driver_name);
    }

    /** The vehicles screen that an emergency type's tap opens (0 ambulance, 4 transport). */
    private static PatientCareListActivity vehicles(int type) {
        EmergencyTypeListActivity types = start(EmergencyTypeListActivity.class, new Intent());
        RecyclerView grid = types.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(grid, type).performClick();
        PatientCareListActivity screen = start(PatientCareListActivity.class, nextStarted(types));
        waitUntil(() -> ((RecyclerView) screen.findViewById(R.id.recyclerView)).getAdapter() != null);
        return screen;
    }

    @Test
    public void vehiclesNearTheUserSearchedByDriverAndByRoute() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        // Grid cell 4 is transport, which has a single driver.
        PatientCareListActivity transport = vehicles(4);
        assertEquals("Transport", ((TextView) transport.findViewById(R.id.tv_page_title)).getText().toString());
        assertEquals(asList("Rajesh P"), drivers(transport));

        PatientCareListActivity ambulances = vehicles(0);
        assertEquals("Ambulance", ((TextView) ambulances.findViewById(R.id.tv_page_title)).getText().toString());
        assertEquals(asList("Biju Varghese", "Shameer K", "Sunil Kumar"), drivers(ambulances));
        TextView search = ambulances.findViewById(R.id.et_search);
        search.setText("9447202020");
        // A phone number narrows the ambulances to the one driver who has it.
        assertEquals(asList("Shameer K"), drivers(ambulances));

        AutoCompleteTextView from = ambulances.findViewById(R.id.auto_from_location);
        AutoCompleteTextView to = ambulances.findViewById(R.id.auto_to_location);
        // Go with an empty from place marks the from field with an error and does not search.
        ambulances.findViewById(R.id.goButton).performClick();
        assertEquals("please fill", String.valueOf(from.getError()));
        pickPlace(from, "Thiruvananthapuram");
        // Picking only a from place reorders the ambulances, with the Thiruvananthapuram driver
        // moving first.
        waitUntil(() -> drivers(ambulances).equals(asList("Sunil Kumar", "Biju Varghese", "Shameer K")));
        ambulances.findViewById(R.id.goButton).performClick();
        // Go now fails on the empty to place instead.
        assertEquals("please fill", String.valueOf(to.getError()));

        // The text set here matches no driver. It stays in place during the route search below.
        search.setText("nobody");
        pickPlace(to, "Kollam");
        ambulances.findViewById(R.id.goButton).performClick();
        // The route search for Kochi... shows one driver even though "nobody" is still in the
        // search box, and it empties the from field.
        waitUntil(() -> drivers(ambulances).equals(asList("Sunil Kumar")) && from.getText().length() == 0);
        assertEquals(View.VISIBLE, ambulances.findViewById(R.id.recyclerView).getVisibility());
        // The to field is also cleared after the route search.
        assertEquals("", to.getText().toString());
    }
}
