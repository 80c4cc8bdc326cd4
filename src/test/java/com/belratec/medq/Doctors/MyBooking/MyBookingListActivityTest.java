/*
 * Tests of the patient's appointment list. The first books a slot by posting straight to the
 * backend, opens the emergency doctor list and follows its bookings button, then reads each row as
 * doctor, date, time, appointment number and status joined by " | "; the new booking must come
 * first as Pending, and a seeded approved one must also be listed. The second binds three booking
 * adapters, for doctor, doctor-at-home and nurse-at-home bookings, to an approved row and then a
 * cancelled one, and checks the status label after that recycling.
 */
package com.belratec.medq.Doctors.MyBooking;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Doctors.DoctorsListActivity;
import com.belratec.medq.Doctors.DoctorsListActivityTest;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyBookingListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void theBookingsButtonListsTheUsersBookingsWithTheirStatus() throws Exception {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        // The response text is cut down to the digits after "Appointment No "; for example "...
        // Appointment No 12 ..." gives "12", while a text without that phrase is left whole.
        String no = AppTestSupport.post("bookAppoinment", "schedule_id=7&priority=1&auth_token=" + PATIENT_TOKEN)
                .replaceAll(".*Appointment No (\\d+).*", "$1");
        DoctorsListActivity doctors = AppTestSupport.start(DoctorsListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), DoctorsListActivity.class).putExtra("from", "emergency_doctors"));

        // The bookings button of the emergency list starts MyBookingListActivity, which the test
        // then starts from that Intent.
        doctors.findViewById(R.id.eFab_booking).performClick();
        MyBookingListActivity bookings = AppTestSupport.start(MyBookingListActivity.class, AppTestSupport.nextStarted(doctors));

        List<String> rows = AppTestSupport.rows(bookings.findViewById(R.id.recyclerView),
                R.id.doctor_name, R.id.date, R.id.time, R.id.appointment_no, R.id.appointment_status);
        DateTimeFormatter format = DateTimeFormatter.ofPattern("d-M-yyyy");
        // The booking just made is the first row: tomorrow's 9:00 AM to 1:00 PM slot with Dr.
        // Joseph Mathew, the extracted number and the status Pending.
        assertEquals("Dr. Joseph Mathew | " + LocalDate.now().plusDays(1).format(format) + " | 9:00 AM - 1:00 PM | Appointment No : "
                + no + " | Pending", rows.get(0));
        // A seeded booking from three days back, with number 4, must also appear as Approved.
        assertTrue(rows.contains("Dr. Arun Kumar | " + LocalDate.now().minusDays(3).format(format)
                + " | 9:00 AM - 12:00 PM | Appointment No : 4 | Approved"));
    }

    @Test
    public void aRecycledRowShowsItsOwnBookingsStatus() {
        Context context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
        ArrayList<MyBookingModel> doctor = new ArrayList<>();
        ArrayList<com.belratec.medq.Doctors.MyBooking_DocAtHome.MyBookingModel> doctorAtHome = new ArrayList<>();
        ArrayList<com.belratec.medq.NurseAtHome.MyBooking_NurseAtHome.MyBookingModel> nurseAtHome = new ArrayList<>();
        // Each list gets an approved model at row 0 and a cancelled one at row 1; the two at-home
        // models also get an empty appointment number.
        for (String status : List.of("approved", "cancelled")) {
            doctor.add(new MyBookingModel());
            doctor.get(doctor.size() - 1).setAppointment_status(status);
            doctorAtHome.add(new com.belratec.medq.Doctors.MyBooking_DocAtHome.MyBookingModel());
            doctorAtHome.get(doctorAtHome.size() - 1).setAppointment_status(status);
            doctorAtHome.get(doctorAtHome.size() - 1).setAppointment_no("");
            nurseAtHome.add(new com.belratec.medq.NurseAtHome.MyBooking_NurseAtHome.MyBookingModel());
            nurseAtHome.get(nurseAtHome.size() - 1).setAppointment_status(status);
            nurseAtHome.get(nurseAtHome.size() - 1).setAppointment_no("");
        }
        // Each adapter's holder is bound to row 0 and then row 1 through rebound, and its status
        // label is checked after the second binding.
        for (TextView label : List.<TextView>of(
                DoctorsListActivityTest.rebound(new MyBookingAdapter(context, doctor)).findViewById(R.id.appointment_status),
                DoctorsListActivityTest.rebound(new com.belratec.medq.Doctors.MyBooking_DocAtHome.MyBookingAdapter(context, doctorAtHome)).findViewById(R.id.appointment_status),
                DoctorsListActivityTest.rebound(new com.belratec.medq.NurseAtHome.MyBooking_NurseAtHome.MyBookingAdapter(context, nurseAtHome)).findViewById(R.id.appointment_status))) {
            assertEquals("cancelled", label.getText().toString());
            // The label's tint must be the opaque grey 0xFF757575 of the cancelled row, not a tint
            // left from the approved one.
            assertEquals(0xFF757575, label.getBackgroundTintList().getDefaultColor());
        }
    }
}
