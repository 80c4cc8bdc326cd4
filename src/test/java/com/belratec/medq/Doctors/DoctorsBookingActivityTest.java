/*
 * Books the first schedule slot of Dr. Arun Kumar, reached through the list of specialization 1
 * and his profile, then marks the user logged out and taps the same slot again. The second tap
 * must show a login toast and start LoginActivity instead of booking.
 */
package com.belratec.medq.Doctors;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class DoctorsBookingActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void aScheduleSlotIsBookedAndLoggedOutUsersAreSentToLogIn() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        DoctorsDetailsActivity profile = AppTestSupport.start(DoctorsDetailsActivity.class, DoctorsListActivityTest.tapDoctor(
                AppTestSupport.start(DoctorsListActivity.class, DoctorsListActivityTest.specialization("1", false)), null, "Dr. Arun Kumar"));
        profile.findViewById(R.id.btn_book).performClick();
        DoctorsBookingActivity booking = AppTestSupport.start(DoctorsBookingActivity.class, AppTestSupport.nextStarted(profile));
        RecyclerView slots = booking.findViewById(R.id.recyclerView);
        String tomorrow = LocalDate.now().plusDays(1).format(DateTimeFormatter.ofPattern("d-M-yyyy"));
        // The first slot offered is tomorrow's 9:00 AM to 12:00 PM schedule from the seeded data.
        assertEquals(tomorrow + " | 9:00 AM - 12:00 PM", AppTestSupport.rows(slots, R.id.date, R.id.time).get(0));

        slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_book).performClick();
        // The appointment number at the end of the toast varies, so only the prefix is checked.
        AppTestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith("Appointment booked with Dr. Arun Kumar on " + tomorrow + ", 9:00 AM - 12:00 PM. Appointment No "));

        // commit writes the flag synchronously, so the booking screen that is already open finds
        // the user logged out on the next tap.
        AppTestSupport.prefs().edit().putString("loggedIn", "0").commit();
        slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_book).performClick();
        assertEquals("Please Login for Booking", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted(booking).getComponent().getClassName());
    }
}
