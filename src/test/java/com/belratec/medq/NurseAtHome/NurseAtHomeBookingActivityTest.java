/*
 * Books home-nurse visits on the nurse booking screen, which is reached by tapping a nurse's row
 * in the nurses list. One test picks a day three days ahead, books the second of its two free
 * slots and then rates the nurse. The other test books the only slot of a day four days ahead,
 * picks that day again, and expects an "all slots booked" message with a placeholder in place of
 * the slot list. bookingScreen returns only after the screen has finished loading today's slots,
 * so that load cannot overwrite the slots for the picked day.
 */
package com.belratec.medq.NurseAtHome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NurseAtHomeBookingActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** The booking screen of this nurse, as a tap on her row in the nurses list opens it, once it shows today's slots. */
    private static NurseAtHomeBookingActivity bookingScreen(String nurse) {
        NurseAtHomeListActivity nurses = AppTestSupport.start(NurseAtHomeListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), NurseAtHomeListActivity.class));
        RecyclerView list = nurses.findViewById(R.id.recyclerView);
        // indexOf gives -1 for a name that is not listed, and no row holder exists for that
        // position, so the click below would fail.
        int position = AppTestSupport.rows(list, R.id.name).indexOf(nurse);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the rows' tap debounce
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        NurseAtHomeBookingActivity booking = AppTestSupport.start(NurseAtHomeBookingActivity.class, AppTestSupport.nextStarted(nurses));
        // Waiting for the progress bar to hide makes sure today's slots have loaded before the
        // test changes the date.
        AppTestSupport.waitUntil(() -> booking.findViewById(R.id.progressBar).getVisibility() == View.GONE); // today's slots
        return booking;
    }

    @Test
    public void aFreeSlotOfThePickedDayIsBookedAndTheNurseRated() {
        AppTestSupport.logIn("e94b2c7d5a1f4e63b8d0c2a7f6e1d359", "0");
        NurseAtHomeBookingActivity booking = bookingScreen("Mary Joseph");
        // Three days ahead, formatted without zero padding to match the date text shown in the
        // slot rows.
        LocalDate day = LocalDate.now().plusDays(3);
        String date = day.format(DateTimeFormatter.ofPattern("d-M-yyyy"));
        AppTestSupport.pickDate(booking, R.id.btn_date, day);
        RecyclerView slots = booking.findViewById(R.id.recyclerView);
        // The waitUntil lets the slots for the picked day replace the earlier ones. That day
        // offers exactly two slots.
        AppTestSupport.waitUntil(() -> AppTestSupport.rows(slots, R.id.date, R.id.time)
                .equals(List.of(date + " | 8:00 AM - 12:00 PM", date + " | 2:00 PM - 6:00 PM")));
        // Position 1 is the afternoon slot from 2:00 PM to 6:00 PM, which the toast below names.
        slots.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_book).performClick();
        // Only the prefix is checked, because the booking number at the end changes from run to
        // run.
        AppTestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith("Home visit booked with Mary Joseph on " + date + ", 2:00 PM - 6:00 PM. Booking No "));

        ((RatingBar) booking.findViewById(R.id.rb_user_rating)).setRating(5);
        ((EditText) booking.findViewById(R.id.et_user_comment)).setText("Very caring");
        // Rating works on the same screen right after a booking, without reopening it.
        booking.findViewById(R.id.btn_user_comment).performClick();
        AppTestSupport.waitForToast("Thank you for rating Mary Joseph");
    }

    @Test
    public void aDayWithEverySlotBookedShowsNoSchedule() {
        AppTestSupport.logIn("e94b2c7d5a1f4e63b8d0c2a7f6e1d359", "0");
        NurseAtHomeBookingActivity booking = bookingScreen("Anitha Raj");
        // Four days ahead, this nurse has a single slot, so booking it leaves the day fully
        // booked.
        LocalDate day = LocalDate.now().plusDays(4);
        String date = day.format(DateTimeFormatter.ofPattern("d-M-yyyy"));
        AppTestSupport.pickDate(booking, R.id.btn_date, day);
        RecyclerView slots = booking.findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> AppTestSupport.rows(slots, R.id.date, R.id.time)
                .equals(List.of(date + " | 9:00 AM - 1:00 PM")));
        slots.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_book).performClick();
        // Waits for the booking to complete before picking the day again, so the second load sees
        // the slot as taken.
        AppTestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Home visit booked"));

        // Picking the same day again makes the screen request that day's slots once more.
        AppTestSupport.pickDate(booking, R.id.btn_date, day);
        AppTestSupport.waitForToast("All slots on " + date + " are booked");
        // With no free slot, the placeholder replaces the list: the placeholder is visible and the
        // list is gone.
        assertEquals(View.VISIBLE, booking.findViewById(R.id.placeholder_nodata).getVisibility());
        assertEquals(View.GONE, slots.getVisibility());
    }
}
