/*
 * Robolectric tests of the specialization grid, opened with the different "from" values the app's
 * grids use. For each value the grid loads six specializations and narrows them by typed text. The
 * test then checks which activity a tap starts and how the chosen id travels in its intent. A
 * second test feeds the private populateRecycler a one-entry array by reflection and checks that
 * the grid shows it without the screen closing. The open helper returns only after the grid has an
 * adapter.
 */
package com.belratec.medq.Specialization;

import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.row;
import static com.belratec.medq.AppTestSupport.texts;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Doctors.DoctorsAtHomeListActivity;
import com.belratec.medq.Doctors.DoctorsListActivity;
import com.belratec.medq.MediTips.MediTipsListActivity;
import com.belratec.medq.R;
import com.belratec.medq.Speciality.SpecialityDoctorAndHospitalListActivity;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpecializationListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** The screen as the home grid (or, for tips, the treatment-system grid) opens it. */
    private static SpecializationListActivity open(String from) {
        SpecializationListActivity screen = AppTestSupport.start(SpecializationListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SpecializationListActivity.class).putExtra("from", from));
        waitUntil(() -> grid(screen).getAdapter() != null);
        return screen;
    }

    private static RecyclerView grid(SpecializationListActivity screen) {
        return screen.findViewById(R.id.recyclerView);
    }

    private static List<String> names(SpecializationListActivity screen) {
        return texts(grid(screen), R.id.specialist_name);
    }

    @Test
    public void gridSearchesAndATapOpensTheScreenOfItsEntry() {
        // Each row pairs a "from" extra with the activity that a tapped specialization must start.
        Object[][] cases = {
                {"doctor", DoctorsListActivity.class},
                {"doctor_at_home", DoctorsAtHomeListActivity.class},
                {"multi_speciality", SpecialityDoctorAndHospitalListActivity.class},
                {"medq_tips", MediTipsListActivity.class},
        };
        for (Object[] c : cases) {
            SpecializationListActivity screen = open((String) c[0]);
            // The same six specializations, in the same order, are expected for every "from"
            // value.
            assertEquals(Arrays.asList("Cardiology", "Neurology", "Paediatrics", "Orthopaedics", "Dermatology",
                    "General Medicine"), names(screen));
            ((EditText) screen.findViewById(R.id.et_search)).setText("neuro");
            // "neuro" matches "Neurology" regardless of case and leaves one row, so row 0 below is
            // Neurology.
            assertEquals(Arrays.asList("Neurology"), names(screen));
            // Advances the main looper's clock by two seconds, running delayed posts, before the
            // tap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            row(grid(screen), 0).performClick();

            Intent next = nextStarted(screen);
            assertEquals(((Class<?>) c[1]).getName(), next.getComponent().getClassName());
            assertEquals("specialization", next.getStringExtra("from"));
            // multi_speciality sends the id as the plain string extra "sp_id", while the other
            // three send a SpecializationModel under "specializationModel". Either way the id must
            // be "2", Neurology's id.
            String id = c[0].equals("multi_speciality") ? next.getStringExtra("sp_id")
                    : ((SpecializationModel) next.getSerializableExtra("specializationModel")).getId();
            // The "from" value prefixes the failure message, so a failure shows which case broke.
            assertEquals(c[0] + " passes the id", "2", id);
        }
        SpecializationListActivity screen = open("doctor");
        // Finally the doctor grid is reopened, and reloadAfterFruitlessSearch is given a
        // pull-to-refresh as its reload action.
        AppTestSupport.reloadAfterFruitlessSearch(screen, () -> AppTestSupport.pullToRefresh(screen));
    }

    @Test
    public void aSingleSpecializationIsShownForSpecialityAndTips() throws Exception {
        // populateRecycler is private, so it is looked up by name with its JSONArray parameter and
        // made accessible before invoke.
        Method populate = SpecializationListActivity.class.getDeclaredMethod("populateRecycler", JSONArray.class);
        populate.setAccessible(true);
        for (String from : new String[]{"multi_speciality", "medq_tips"}) {
            SpecializationListActivity screen = open(from);
            // The backend answers with one specialization only.
            populate.invoke(screen, new JSONArray().put(screen.jsonArray_data.getJSONObject(4)));

            // Entry 4 of jsonArray_data is the fifth specialization, Dermatology, in the order the
            // first test checks (Cardiology is 0). With only that entry, both "from" values must
            // still show it in the grid, keep ll_content visible and leave the screen running.
            assertEquals(from, Arrays.asList("Dermatology"), names(screen));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_content).getVisibility());
            assertFalse(screen.isFinishing());
        }
    }
}
