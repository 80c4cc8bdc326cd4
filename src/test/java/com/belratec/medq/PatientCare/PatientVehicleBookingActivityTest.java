/*
 * Books an ambulance: the test picks the first ambulance in the list, then fills the booking
 * screen's date, time, from place and to place. Book is pressed after each missing field, and each
 * press must put "please fill" on the next empty field, in that order. A typed to place with no
 * suggestion picked counts as empty. The final toast gives the date, the time, both places, a
 * distance and a fare, and the driver's contact, and the screen then closes.
 */
package com.belratec.medq.PatientCare;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.pickPlace;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.waitForToast;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class PatientVehicleBookingActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** Presses OK on the picker dialog shown last. */
    private static void ok() {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !dialog.isShowing());
    }

    @Test
    public void anAmbulanceIsBookedForADateTimeAndRoute() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        PatientCareListActivity ambulances = start(PatientCareListActivity.class,
                new Intent().putExtra("from", "emergency_ambulance"));
        RecyclerView list = ambulances.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        // The list is given a size so that it lays out and binds its rows. Without that, there
        // would be no holder for position 0.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 6000);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        // Moves the clock one second ahead so the row tap and the book tap are accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        first.performClick();
        first.findViewById(R.id.btn_book).performClick();
        PatientVehicleBookingActivity booking = start(PatientVehicleBookingActivity.class, nextStarted(ambulances));
        assertEquals("Ambulance", ((TextView) booking.findViewById(R.id.tv_page_title)).getText().toString());

        TextView date = booking.findViewById(R.id.et_select_date);
        // Book with nothing filled in flags the date field first.
        booking.findViewById(R.id.bookButton).performClick();
        assertEquals("Please fill", String.valueOf(date.getError()));
        LocalDate day = LocalDate.now().plusDays(1);
        // The date field opens a date picker. Android counts months from 0, so the month is the
        // calendar month minus 1.
        date.performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog())
                .updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        ok();
        // The time picker is set to 9:30, which the toast shows zero padded as "09:30".
        booking.findViewById(R.id.et_select_time).performClick();
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).updateTime(9, 30);
        ok();
        AutoCompleteTextView from = booking.findViewById(R.id.auto_from_location);
        // With the date and time set, the empty from place is flagged next.
        booking.findViewById(R.id.bookButton).performClick();
        assertEquals("Please fill", String.valueOf(from.getError()));
        pickPlace(from, "Kochi");
        AutoCompleteTextView to = booking.findViewById(R.id.auto_to_location);
        // Typing a name without picking a suggestion does not count as a place, so Book still
        // flags the to field.
        to.setText("Thrissur"); // typed, no suggestion picked
        booking.findViewById(R.id.bookButton).performClick();
        assertEquals("Please fill", String.valueOf(to.getError()));
        pickPlace(to, "Thrissur");

        booking.findViewById(R.id.bookButton).performClick();

        // The date here is not zero padded. The distance and the fare come from the route between
        // the two picked places, and the toast ends with the driver who will confirm.
        waitForToast("Booking request sent: " + day.getDayOfMonth() + "-" + day.getMonthValue() + "-" + day.getYear()
                + " at 09:30 from Kochi to Thrissur, about 66.6 km, \u20B9 1664."
                + " Biju Varghese (9447101010) will confirm.");
        // A successful booking request closes the booking screen.
        assertTrue(booking.isFinishing());
    }
}
