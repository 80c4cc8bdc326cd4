/*
 * One end-to-end test of a doctor's schedule panel. A doctor logs in and opens the panel from the
 * main screen's portal entry; the test checks the seeded rows, adds a schedule, edits its end time
 * and deletes it. Rows are compared as "date | time" strings built by AppTestSupport.rows from the
 * date and time views. After each add or edit the panel is driven through pause and resume, and
 * the test waits until the list shows the change.
 */
package com.belratec.medq.Doctors.DoctorSchedulePanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleHomeListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static List<String> rows(RecyclerView list) {
        return AppTestSupport.rows(list, R.id.date, R.id.time);
    }

    /**
     * Opens the TimePickerDialog behind the given field, sets a 24-hour time, confirms it and
     * idles the main looper so the chosen time reaches the form; for example 15 and 30 show up as
     * 3:30 PM in the row.
     */
    private static void pickTime(AddDoctorScheduleActivity form, int field, int hourOfDay, int minute) {
        form.findViewById(field).performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hourOfDay, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theDoctorAddsEditsAndDeletesASchedule() {
        AppTestSupport.logIn("c3e7b19a04f64d2e8b5a7c6d1f0e9b82", "3");
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent().putExtra("sign", "sign"));
        main.findViewById(R.id.ll_portal_doc1).performClick();
        // Built through a controller rather than AppTestSupport.start so the same panel instance
        // can later be paused and resumed.
        ActivityController<ScheduleHomeListActivity> controller =
                Robolectric.buildActivity(ScheduleHomeListActivity.class, AppTestSupport.nextStarted(main)).setup();
        ScheduleHomeListActivity panel = controller.get();
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        // Day and month are not zero-padded, matching how the rows print dates.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("d-M-yyyy");
        // Tomorrow's seeded schedule must be listed, while one three days back must not be.
        assertTrue(rows(list).contains(LocalDate.now().plusDays(1).format(format) + " | 9:00 AM - 12:00 PM"));
        assertFalse(rows(list).contains(LocalDate.now().minusDays(3).format(format) + " | 9:00 AM - 12:00 PM"));

        panel.findViewById(R.id.fab_add).performClick();
        AddDoctorScheduleActivity add = AppTestSupport.start(AddDoctorScheduleActivity.class, AppTestSupport.nextStarted(panel));
        LocalDate day = LocalDate.now().plusDays(40);
        AppTestSupport.pickDate(add, R.id.ll_date, day);
        pickTime(add, R.id.ll_f_time, 15, 30);
        pickTime(add, R.id.ll_t_time, 17, 5);
        // Saving shows a toast naming the date and finishes the form.
        add.findViewById(R.id.signUpBtn).performClick();
        AppTestSupport.waitForToast("Schedule added for " + day.format(format));
        assertTrue(add.isFinishing());
        // Pausing and resuming the panel is the path by which the test expects the list to reload
        // with the new row.
        controller.pause().resume();
        String added = day.format(format) + " | 3:30 PM - 5:05 PM";
        AppTestSupport.waitUntil(() -> rows(list).contains(added));

        // The row's index in the text list is used as its adapter position to reach the edit icon.
        list.findViewHolderForAdapterPosition(rows(list).indexOf(added)).itemView.findViewById(R.id.iv_edit).performClick();
        AddDoctorScheduleActivity edit = AppTestSupport.start(AddDoctorScheduleActivity.class, AppTestSupport.nextStarted(panel));
        // The edit form opens prefilled with the schedule's start time; only the end time is
        // changed.
        assertEquals("3:30 PM", ((TextView) edit.findViewById(R.id.tv_f_time)).getText().toString());
        pickTime(edit, R.id.ll_t_time, 18, 45);
        edit.findViewById(R.id.signUpBtn).performClick();
        AppTestSupport.waitForToast("Schedule updated");
        controller.pause().resume();
        String edited = day.format(format) + " | 3:30 PM - 6:45 PM";
        // Waiting for the edited text and for the old one to be gone shows the edit replaced the
        // row instead of adding another.
        AppTestSupport.waitUntil(() -> rows(list).contains(edited) && !rows(list).contains(added));

        list.findViewHolderForAdapterPosition(rows(list).indexOf(edited)).itemView.findViewById(R.id.iv_delete).performClick();
        // The delete icon asks for confirmation; the positive button of the latest alert dialog
        // confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.waitForToast("Schedule deleted");
        AppTestSupport.waitUntil(() -> !rows(list).contains(edited));
    }
}
