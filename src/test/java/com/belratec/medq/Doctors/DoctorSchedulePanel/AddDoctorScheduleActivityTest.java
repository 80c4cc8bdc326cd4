/*
 * Checks that the schedule form's start-time picker opens on the afternoon hour. The default time
 * zone is shifted so the local clock reads 15:xx, the form's from-time must end in PM, and
 * confirming the picker unchanged must leave that text as it was. The original zone is put back in
 * the finally block so later tests see the usual default.
 */
package com.belratec.medq.Doctors.DoctorSchedulePanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class AddDoctorScheduleActivityTest {

    /** The app's Api reads the backend's address once, so every test class starts the backend first. */
    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void anAfternoonTimePickerOpensOnTheAfternoonHour() {
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now 15:xx, so the form starts in the afternoon.
        int offset = Math.floorMod(15 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        // %+03d writes the sign and two digits, giving IDs such as GMT+06:00 or GMT-05:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        try {
            AddDoctorScheduleActivity form = AppTestSupport.start(AddDoctorScheduleActivity.class, new Intent());
            TextView from = form.findViewById(R.id.tv_f_time);
            String shown = from.getText().toString();
            assertTrue(shown, shown.endsWith(" PM"));

            form.findViewById(R.id.ll_f_time).performClick();
            ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(shown, from.getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
