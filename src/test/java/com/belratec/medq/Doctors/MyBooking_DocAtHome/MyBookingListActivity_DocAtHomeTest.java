/*
 * Checks that a home-visit booking made for the logged-in user appears in the bookings list
 * reached from the doctors-at-home screen. The booking is made straight through the backend, and
 * the number the backend assigned is captured from its reply. The test then drives the UI from the
 * bookings button to the bookings screen. It compares the first row's six text fields, joined with
 * " | ", against the expected values.
 */
package com.belratec.medq.Doctors.MyBooking_DocAtHome;

import static org.junit.Assert.assertEquals;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Doctors.DoctorsAtHomeListActivity;
import com.belratec.medq.Doctors.DoctorsListActivityTest;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

@RunWith(RobolectricTestRunner.class)
public class MyBookingListActivity_DocAtHomeTest {
    /**
     * Must be a token the backend accepts, since it authenticates both the app session and the
     * direct booking request.
     */
    private static final String USER_TOKEN = "a81c4e6f2d9b47e0b3c5f17a9e2d6c48";

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void theBookingsButtonListsTheUsersHomeVisits() throws Exception {
        AppTestSupport.logIn(USER_TOKEN, "0");
        // Six days ahead with day and month unpadded, the same form the list's date column must
        // show, so one string serves both the request and the expected row.
        String date = LocalDate.now().plusDays(6).format(DateTimeFormatter.ofPattern("d-M-yyyy"));
        // The regex keeps only the digits after "Booking No " in the reply, so the expected row
        // uses whatever number the backend assigned.
        String no = AppTestSupport.post("bookHomeDoctor", "schedule_id=5&message=&doctor_id=6&date=" + date
                + "&auth_token=" + USER_TOKEN).replaceAll(".*Booking No (\\d+).*", "$1");
        DoctorsAtHomeListActivity doctors = AppTestSupport.start(DoctorsAtHomeListActivity.class,
                DoctorsListActivityTest.specialization("6", true));

        // The click only records an intent; nextStarted hands that intent to start, so the
        // bookings screen receives exactly the extras the button set.
        doctors.findViewById(R.id.eFab_booking).performClick();
        MyBookingListActivity_DocAtHome bookings = AppTestSupport.start(MyBookingListActivity_DocAtHome.class,
                AppTestSupport.nextStarted(doctors));

        // The assertion takes get(0), so it depends on the new booking being the first row listed.
        assertEquals("Dr. Nisha Thomas | General Medicine | " + date + " | 7:00 AM - 8:00 AM | Appointment No : " + no + " | Pending",
                AppTestSupport.rows(bookings.findViewById(R.id.recyclerView), R.id.doctor_name, R.id.specialist,
                        R.id.date, R.id.time, R.id.appointment_no, R.id.appointment_status).get(0));
    }
}
