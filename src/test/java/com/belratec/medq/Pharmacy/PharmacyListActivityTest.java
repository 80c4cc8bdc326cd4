/*
 * One Robolectric test that reaches the pharmacy list by two routes and checks what it shows.
 * Through the home menu and the first treatment system it lists three pharmacies with their open
 * states, filters them by typed text, and redraws them for a chosen place while the typed filter
 * still applies. Through the emergency-type list it shows a list with its own title and two
 * pharmacies. The backend is started once for the class.
 */
package com.belratec.medq.Pharmacy;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.open;
import static com.belratec.medq.AppTestSupport.pickPlace;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.texts;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Activities.MainActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Emergency.Emergency_type.EmergencyTypeListActivity;
import com.belratec.medq.R;
import com.belratec.medq.TreatmentSystemList.TreatmentSystemListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PharmacyListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void pharmaciesOfATreatmentSystemAndTheEmergencyPharmacies() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        MainActivity main = start(MainActivity.class, new Intent().putExtra("sign", "sign"));
        // Row 4 of the home menu, counted from 0, is its fifth entry. It opens the
        // treatment-system list, whose row 0 then opens the pharmacies.
        TreatmentSystemListActivity systems = open(main, main.findViewById(R.id.recyclerViewForMenu), 4,
                TreatmentSystemListActivity.class);
        PharmacyListActivity allopathy = open(systems, systems.findViewById(R.id.recyclerView), 0,
                PharmacyListActivity.class);
        RecyclerView list = allopathy.findViewById(R.id.recyclerView);
        // The rows are read only after the list has an adapter.
        waitUntil(() -> list.getAdapter() != null);
        assertEquals(asList("Lakeshore 24x7 Pharmacy", "CityMed Pharmacy", "Capital Medicals"), texts(list, R.id.name));
        // Open states line up with the names by position: Lakeshore open, CityMed closed, Capital
        // Medicals open.
        assertEquals(asList("Open", "Closed", "Open"), texts(list, R.id.open));

        TextView search = allopathy.findViewById(R.id.et_search);
        search.setText("no such pharmacy");
        // A search that matches no pharmacy shows the no-data placeholder. The visibility check at
        // the end makes sure the list comes back once the search is cleared.
        assertEquals(View.VISIBLE, allopathy.findViewById(R.id.placeholder_nodata).getVisibility());
        // Matching ignores case and accepts part of a name: "citymed" finds "CityMed Pharmacy".
        search.setText("citymed");
        assertEquals(asList("CityMed Pharmacy"), texts(list, R.id.name));
        // The old adapter is kept so the wait below can notice the new one set after the place
        // changes.
        Object before = list.getAdapter();
        allopathy.findViewById(R.id.iv_search_by).performClick();
        pickPlace(allopathy.findViewById(R.id.auto_location), "Thiruvananthapuram");
        waitUntil(() -> list.getAdapter() != before);
        assertEquals(asList("CityMed Pharmacy"), texts(list, R.id.name)); // the typed search stays applied
        search.setText("");
        // With the filter cleared, Capital Medicals comes first for Thiruvananthapuram, whereas
        // Lakeshore led the first list, so the chosen place changed the order.
        assertEquals("Capital Medicals", texts(list, R.id.name).get(0));
        assertEquals(View.VISIBLE, list.getVisibility());

        EmergencyTypeListActivity types = start(EmergencyTypeListActivity.class, new Intent());
        // Row 3 of the emergency types, counted from 0, opens the same list class. Here it shows
        // its own title and only two of the three pharmacies; CityMed is absent.
        PharmacyListActivity emergency = open(types, types.findViewById(R.id.recyclerView), 3,
                PharmacyListActivity.class);
        RecyclerView emergencyList = emergency.findViewById(R.id.recyclerView);
        waitUntil(() -> emergencyList.getAdapter() != null);
        TextView title = emergency.findViewById(R.id.tv_page_title);
        assertEquals("Medicine & Pharmacy", title.getText().toString());
        assertEquals(asList("Lakeshore 24x7 Pharmacy", "Capital Medicals"), texts(emergencyList, R.id.name));
    }
}
