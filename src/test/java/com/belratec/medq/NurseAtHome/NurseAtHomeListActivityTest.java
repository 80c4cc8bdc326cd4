/*
 * Opens the nurses list without a login and checks the nurses it shows, a search by name and by
 * phone number, a reload after picking a place that puts another nurse first, and the emergency
 * variant of the screen. The emergency variant is the same activity started with "from" set to
 * "emergency_nurses", which changes its title and the nurses it lists.
 */
package com.belratec.medq.NurseAtHome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NurseAtHomeListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void nursesAreListedSearchedReloadedForAPlaceAndListedForEmergencies() {
        Intent menu = new Intent(ApplicationProvider.getApplicationContext(), NurseAtHomeListActivity.class);
        NurseAtHomeListActivity activity = AppTestSupport.start(NurseAtHomeListActivity.class, menu);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // rows returns the name of every listed row, in order, so this checks both which nurses
        // are listed and their order.
        assertEquals(List.of("Mary Joseph", "Anitha Raj", "Bindu Krishnan", "Shiny Abraham"), AppTestSupport.rows(list, R.id.name));

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("anitha");
        assertEquals(List.of("Anitha Raj"), AppTestSupport.rows(list, R.id.name));
        // A phone number matches too, so the search covers more than the name.
        search.setText("9447033333");
        assertEquals(List.of("Bindu Krishnan"), AppTestSupport.rows(list, R.id.name));
        // The search is cleared before picking a place, otherwise the reloaded list would still be
        // filtered and the first-row check below could not match.
        search.setText("");

        activity.findViewById(R.id.iv_search_by).performClick();
        AppTestSupport.pickPlace(activity.findViewById(R.id.auto_location), "Kozhikode");
        // The reload for the place is asynchronous. The test waits until the nurse near Kozhikode
        // becomes the first row.
        AppTestSupport.waitUntil(() -> AppTestSupport.rows(list, R.id.name).get(0).equals("Shiny Abraham"));

        // A copy of the plain intent with one extra added, so the only difference from the first
        // screen is "from".
        NurseAtHomeListActivity emergency = AppTestSupport.start(NurseAtHomeListActivity.class,
                new Intent(menu).putExtra("from", "emergency_nurses"));
        assertEquals("Emergency Nurses", ((TextView) emergency.findViewById(R.id.tv_page_title)).getText().toString());
        // The emergency list has only two of the four nurses, in the same relative order.
        assertEquals(List.of("Mary Joseph", "Bindu Krishnan"), AppTestSupport.rows(emergency.findViewById(R.id.recyclerView), R.id.name));
    }
}
