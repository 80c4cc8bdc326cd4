/*
 * Verifies the emergency-type grid opened from the home menu. A search narrows it to the nurses
 * entry, and clearing the search brings back all five types. Each entry starts its list screen
 * with the right "from" extra and, for one entry, a "title" extra. opened taps every row in turn
 * and turns each fired intent into one string, so the expected lists compare destination and
 * extras in display order. The test ends with a refresh after a fruitless search.
 */
package com.belratec.medq.Emergency.Emergency_type;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.row;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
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
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmergencyTypeListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** Taps each row in turn and returns "Screen from [title]" of what each tap opens. */
    private static List<String> opened(Activity screen, RecyclerView list) {
        List<String> out = new ArrayList<>();
        // The bound is re-read from the adapter on each pass, so the loop covers exactly the rows
        // the current search leaves.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Two seconds of main-looper time pass before each tap, so consecutive taps are not
            // too close together.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            row(list, i).performClick();
            Intent next = nextStarted(screen);
            // The regex drops everything up to the last dot, e.g.
            // ".NurseAtHome.NurseAtHomeListActivity" becomes "NurseAtHomeListActivity"; the title
            // is added only when the intent has one.
            out.add(next.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra("from")
                    + (next.hasExtra("title") ? " " + next.getStringExtra("title") : ""));
        }
        return out;
    }

    @Test
    public void theTypesAreSearchedAndEachTitleOpensItsScreen() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        MainActivity main = start(MainActivity.class, new Intent().putExtra("sign", "sign"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Row 6 of the home menu is the "Emergency Contact" entry, which opens this screen.
        row(main.findViewById(R.id.recyclerViewForMenu), 6).performClick();
        EmergencyTypeListActivity types = start(EmergencyTypeListActivity.class, nextStarted(main));
        RecyclerView grid = types.findViewById(R.id.recyclerView);
        // The adapter is set only after the types arrive, so rows cannot be counted or tapped
        // before this.
        waitUntil(() -> grid.getAdapter() != null);
        TextView search = types.findViewById(R.id.et_search);
        search.setText("nurse");
        // Only one type matches "nurse", so opened taps a single row.
        assertEquals(asList("NurseAtHomeListActivity emergency_nurses"), opened(types, grid));
        search.setText("");

        // With the search cleared the loop covers all five types in display order; only the
        // pharmacy entry carries a title.
        assertEquals(asList("PatientCareListActivity emergency_ambulance", "DoctorsListActivity emergency_doctors",
                "NurseAtHomeListActivity emergency_nurses",
                "PharmacyListActivity emergency_pharmacy Medicine & Pharmacy",
                "PatientCareListActivity emergency_transport"), opened(types, grid));
        AppTestSupport.reloadAfterFruitlessSearch(types, () -> AppTestSupport.pullToRefresh(types));
    }
}
