/*
 * Checks that two different home-menu entries both lead to the labs list, then checks what that
 * list does. The search filters lab names, picking a place reloads and reorders the labs, and
 * tapping a row opens the details screen for that lab. The search and place steps change what is
 * shown, and the final tap on row 0 relies on the order that the place produced.
 */
package com.belratec.medq.Lab;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.pickPlace;
import static com.belratec.medq.AppTestSupport.row;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.tap;
import static com.belratec.medq.AppTestSupport.texts;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Activities.MainActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * Reads the name text of each bound row, in order, so assertions compare whole lists instead
     * of single rows.
     */
    private static List<String> names(RecyclerView list) {
        return texts(list, R.id.name);
    }

    @Test
    public void bothHomeEntriesOpenTheLabsWhichSearchReorderByPlaceAndOpenTheTappedLab() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        MainActivity main = start(MainActivity.class, new Intent().putExtra("sign", "sign"));
        RecyclerView menu = main.findViewById(R.id.recyclerViewForMenu);
        // Menu rows 11 and 5 both lead to the labs list. The first one is only checked for the
        // activity it targets, while the second is actually started and used below.
        tap(row(menu, 11));
        assertEquals(LabListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        tap(row(menu, 5));
        LabListActivity labs = start(LabListActivity.class, nextStarted(main));
        RecyclerView list = labs.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        // This is the order before any place is picked. The place search below is expected to
        // change it.
        assertEquals(asList("Kerala Diagnostic Centre", "Malabar Scan & Labs", "Capital Clinical Laboratory",
                "Thrissur Path Labs"), names(list));
        ((TextView) labs.findViewById(R.id.et_search)).setText("path");
        // The lowercase query "path" still matches, so the filter ignores case.
        assertEquals(asList("Thrissur Path Labs"), names(list));

        // The search-by icon shows the place field that pickPlace fills in.
        labs.findViewById(R.id.iv_search_by).performClick();
        pickPlace(labs.findViewById(R.id.auto_location), "Kozhikode");
        // The reload after picking a place is asynchronous, so the test waits until all four labs
        // are back and the Kozhikode lab is first.
        waitUntil(() -> names(list).size() == 4 && names(list).get(0).equals("Malabar Scan & Labs"));

        // Row 0 is now the lab that the place moved to the top, so the details screen must receive
        // that lab.
        tap(row(list, 0));
        Intent details = nextStarted(labs);
        assertEquals(LabDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped row's model travels to the details screen as a Serializable extra under
        // "currentModel".
        assertEquals("Malabar Scan & Labs", ((MyModel) details.getSerializableExtra("currentModel")).getName());
    }
}
