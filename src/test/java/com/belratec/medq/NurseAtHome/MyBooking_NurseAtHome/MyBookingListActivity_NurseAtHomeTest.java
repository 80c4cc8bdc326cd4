/*
 * Creates a nurse home-visit booking directly through the backend, then opens the nurses list and
 * uses its bookings button to show the user's bookings. The first booking row must show the nurse,
 * the date, the time slot, the booking number that the backend returned, and the status Pending.
 * The same token logs the app in and goes into the booking request, so the list shows the booking
 * that the test just made.
 */
package com.belratec.medq.NurseAtHome.MyBooking_NurseAtHome;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.NurseAtHome.NurseAtHomeListActivity;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class MyBookingListActivity_NurseAtHomeTest {
    /**
     * One user token is shared by the login and the direct booking request, which ties the listed
     * booking to the logged-in user.
     */
    private static final String USER_TOKEN = "a81c4e6f2d9b47e0b3c5f17a9e2d6c48";

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void theBookingsButtonListsTheUsersNurseVisits() throws Exception {
        AppTestSupport.logIn(USER_TOKEN, "0");
        // The date is four days from today, written without zero padding in the same format that
        // the list row shows.
        String date = LocalDate.now().plusDays(4).format(DateTimeFormatter.ofPattern("d-M-yyyy"));
        // The regex keeps only the digits after "Booking No". If the response has no such text,
        // replaceAll leaves the whole response, and the row check below fails.
        String no = AppTestSupport.post("bookHomeNurse", "schedule_id=10&message=&nurse_id=3&date=" + date
                + "&auth_token=" + USER_TOKEN).replaceAll(".*Booking No (\\d+).*", "$1");
        NurseAtHomeListActivity nurses = AppTestSupport.start(NurseAtHomeListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), NurseAtHomeListActivity.class));

        // The floating bookings button on the nurses list is the only way into the bookings screen
        // in this test.
        nurses.findViewById(R.id.eFab_booking).performClick();
        MyBookingListActivity_NurseAtHome bookings = AppTestSupport.start(MyBookingListActivity_NurseAtHome.class,
                AppTestSupport.nextStarted(nurses));

        // rows joins the listed fields of each row with " | ". Entry 0 is compared, so the new
        // booking must be the first row.
        assertEquals("Bindu Krishnan | " + date + " | 6:00 PM - 10:00 PM | Appointment No : " + no + " | Pending",
                AppTestSupport.rows(bookings.findViewById(R.id.recyclerView), R.id.doctor_name, R.id.date,
                        R.id.time, R.id.appointment_no, R.id.appointment_status).get(0));
    }
}
