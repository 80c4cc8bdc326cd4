/*
 * Tests booking lab tests from the tests screen of the first lab in the lab list, against the test
 * backend. testsScreen goes through the labs list, the lab details and its booking button, then
 * waits for the tests adapter. The ListView is laid out by hand so that its rows exist as child
 * views; checks then read each row's checkbox or tap rows through performItemClick. Toasts from
 * the send button report the login, empty-selection and booked outcomes.
 */
package com.belratec.medq.Lab.LabBooking;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.open;
import static com.belratec.medq.AppTestSupport.prefs;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Lab.LabDetailsActivity;
import com.belratec.medq.Lab.LabListActivity;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabBookingListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** The first lab's tests, opened from its screen as the labs list leads there. */
    private static LabBookingListActivity testsScreen() {
        LabListActivity labs = start(LabListActivity.class, new Intent());
        // Opens the lab in row 0 of the labs list.
        LabDetailsActivity lab = open(labs, labs.findViewById(R.id.recyclerView), 0, LabDetailsActivity.class);
        lab.findViewById(R.id.goTo_booking_page).performClick();
        LabBookingListActivity tests = start(LabBookingListActivity.class, nextStarted(lab));
        ListView hlist = tests.findViewById(R.id.hlist);
        // Waits for the lab test adapter itself, so the rows read later are the lab's tests.
        waitUntil(() -> hlist.getAdapter() instanceof lab_test_list_info_array_adapter);
        return tests;
    }

    /** Lays the list out and returns its rows. */
    private static List<View> rows(ListView list) {
        // A ListView creates its child rows only after layout; a height of 6000 leaves room for
        // all five test rows, so getChildCount sees every one.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(list.getChildAt(i));
        }
        return out;
    }

    private static List<Boolean> boxes(ListView list) {
        List<Boolean> out = new ArrayList<>();
        for (View row : rows(list)) {
            out.add(((CheckBox) row.findViewById(R.id.select)).isChecked());
        }
        return out;
    }

    private static void tapRow(ListView list, int i) {
        // Delivers an item click with the row's own view and with position and id both i.
        list.performItemClick(rows(list).get(i), i, i);
    }

    @Test
    public void selectedTestsAreBookedByNameAndIdOnlyWhenLoggedIn() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        // The token is stored, but the "loggedIn" flag reads "0", so the send button sends the
        // user to log in.
        prefs().edit().putString("loggedIn", "0").commit();
        LabBookingListActivity guest = testsScreen();
        guest.findViewById(R.id.send).performClick();
        assertEquals("Please Login for Booking", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(guest).getComponent().getClassName());

        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        LabBookingListActivity tests = testsScreen();
        ListView list = tests.findViewById(R.id.hlist);
        View first = rows(list).get(0);
        TextView name = first.findViewById(R.id.test_name);
        assertEquals("Complete Blood Count (CBC)", name.getText().toString());
        assertEquals("\u20B9 350", ((TextView) first.findViewById(R.id.phno)).getText().toString());
        View all = tests.findViewById(R.id.all_select);
        // Every row starts selected, so one tap of select-all clears them all.
        all.performClick();
        tests.findViewById(R.id.send).performClick();
        assertEquals("No test is selected", ShadowToast.getTextOfLatestToast());

        // Selects all again, then taps rows 1, 3 and 4 to clear them, leaving rows 0 and 2: CBC at
        // 350 and HbA1c at 450, 800 in total.
        all.performClick();
        tapRow(list, 1);
        tapRow(list, 3);
        tapRow(list, 4);
        tests.findViewById(R.id.send).performClick();

        // Booking goes through the backend, so the test waits for the toast; only its prefix is
        // fixed, because a booking number follows "LB".
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(
                "Booked Complete Blood Count (CBC), HbA1c at Kerala Diagnostic Centre."
                        + " Total \u20B9 800, booking no LB"));
        // After a booking succeeds the screen finishes.
        assertTrue(tests.isFinishing());
    }

    @Test
    public void theCheckboxesShowWhichTestsAreSelected() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        LabBookingListActivity tests = testsScreen();
        ListView list = tests.findViewById(R.id.hlist);
        // All five tests are checked when the screen opens.
        assertEquals(asList(true, true, true, true, true), boxes(list));

        View all = tests.findViewById(R.id.all_select);
        all.performClick();
        assertEquals(asList(false, false, false, false, false), boxes(list));
        all.performClick();
        tapRow(list, 1);
        // Tapping row 1 clears only its own box.
        assertEquals(asList(true, false, true, true, true), boxes(list));
    }
}
