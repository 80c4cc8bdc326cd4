/*
 * Opens the combined patient care screen from home-menu row 7. That screen holds a nurses list and
 * a vehicles list, and only one of them is visible at a time. The ll_2 and ll_1 views switch
 * between the two lists, and the one search field filters whichever list is showing. Picking a
 * from place reloads both lists, so each of them gets a new first row.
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Activities.MainActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PatientCareListActivity_newTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void nursesAndVehiclesInTwoTabsEachSearchedOnItsTabAndAPlaceThatReloadsBoth() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        MainActivity main = start(MainActivity.class, new Intent().putExtra("sign", "sign"));
        // Moves the clock two seconds ahead so the menu tap below is accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        row(main.findViewById(R.id.recyclerViewForMenu), 7).performClick();
        PatientCareListActivity_new care = start(PatientCareListActivity_new.class, nextStarted(main));
        RecyclerView nurses = care.findViewById(R.id.recyclerView_care);
        RecyclerView vehicles = care.findViewById(R.id.recyclerView_transport);
        // Both lists load on their own, so the test waits for both adapters before checking either
        // one.
        waitUntil(() -> nurses.getAdapter() != null && vehicles.getAdapter() != null);
        assertEquals(asList("Mary Joseph", "Anitha Raj", "Bindu Krishnan", "Shiny Abraham"), texts(nurses, R.id.name));
        // The nurses list shows first and the vehicles list is hidden.
        assertEquals(asList(View.VISIBLE, View.GONE), asList(nurses.getVisibility(), vehicles.getVisibility()));

        care.findViewById(R.id.ll_2).performClick();
        assertEquals(asList(View.GONE, View.VISIBLE), asList(nurses.getVisibility(), vehicles.getVisibility()));
        // The vehicles list holds six entries, more than either single type shows on the other
        // vehicle screen.
        assertEquals(6, vehicles.getAdapter().getItemCount());
        TextView search = care.findViewById(R.id.et_search);
        search.setText("shameer");
        // Typing a search keeps the vehicles list showing, and only that list's rows are filtered.
        assertEquals(asList(View.GONE, View.VISIBLE), asList(nurses.getVisibility(), vehicles.getVisibility()));
        assertEquals(asList("Shameer K"), texts(vehicles, R.id.driver_name));
        care.findViewById(R.id.ll_1).performClick();
        // After switching back, the same search field filters the nurses.
        search.setText("anitha");
        assertEquals(asList("Anitha Raj"), texts(nurses, R.id.name));

        pickPlace(care.findViewById(R.id.auto_from_location), "Kozhikode");
        // One place pick reloads both lists: the nurse near Kozhikode leads one list and the
        // Kozhikode driver leads the other.
        waitUntil(() -> texts(nurses, R.id.name).size() == 4 && texts(nurses, R.id.name).get(0).equals("Shiny Abraham")
                && texts(vehicles, R.id.driver_name).get(0).equals("Shameer K"));
    }
}
