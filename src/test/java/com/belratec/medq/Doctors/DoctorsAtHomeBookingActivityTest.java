/*
 * Books a home visit end to end. A patient logs in, the home-visit list for specialization 3 leads
 * to Dr. Meera Pillai's profile and then to the booking screen, and the test picks a day five days
 * ahead, books its first free slot and checks that slot is gone. slotsOn picks the date through
 * AppTestSupport.pickDate and waits until the rows, read as date, day name and time, equal the
 * given list exactly, order included.
 */
package com.belratec.medq.Doctors;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DoctorsAtHomeBookingActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** Picks the day in the date dialog and waits for these free slots, as "date | day | time". */
    private static void slotsOn(DoctorsAtHomeBookingActivity booking, LocalDate day, List<String> slots) {
        AppTestSupport.pickDate(booking, R.id.btn_date, day);
        RecyclerView list = booking.findViewById(R.id.recyclerView);
        AppTestSupport.waitUntil(() -> AppTestSupport.rows(list, R.id.date, R.id.day_name, R.id.time).equals(slots));
    }

    @Test
    public void aFreeSlotOfThePickedDayIsBookedAndNoLongerOffered() {
        AppTestSupport.logIn("e94b2c7d5a1f4e63b8d0c2a7f6e1d359", "0");
        DoctorsAtHomeDetailsActivity profile = AppTestSupport.start(DoctorsAtHomeDetailsActivity.class, DoctorsListActivityTest.tapDoctor(
                AppTestSupport.start(DoctorsAtHomeListActivity.class, DoctorsListActivityTest.specialization("3", true)), null, "Dr. Meera Pillai"));
        profile.findViewById(R.id.btn_book).performClick();
        DoctorsAtHomeBookingActivity booking = AppTestSupport.start(DoctorsAtHomeBookingActivity.class, AppTestSupport.nextStarted(profile));
        // Today's slots load when the screen opens; waiting for the progress bar to hide lets that
        // load finish before another day is picked.
        AppTestSupport.waitUntil(() -> booking.findViewById(R.id.progressBar).getVisibility() == View.GONE); // today's slots

        LocalDate day = LocalDate.now().plusDays(5);
        String date = day.format(DateTimeFormatter.ofPattern("d-M-yyyy"));
        // Each row starts with the d-M-yyyy date and the full English day name, each followed by "
        // | ", and then the slot time.
        String on = date + " | " + day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.ENGLISH) + " | ";
        slotsOn(booking, day, List.of(on + "9:00 AM - 10:00 AM", on + "11:00 AM - 12:00 PM", on + "4:00 PM - 5:00 PM"));

        ((RecyclerView) booking.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_book).performClick();
        // The booking number at the end of the toast varies, so only the text before it is
        // compared.
        AppTestSupport.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast())
                .startsWith("Home visit booked with Dr. Meera Pillai on " + date + ", 9:00 AM - 10:00 AM. Booking No "));

        // Picking the same day again must list the two remaining slots in the same order, without
        // the booked 9:00 AM one.
        slotsOn(booking, day, List.of(on + "11:00 AM - 12:00 PM", on + "4:00 PM - 5:00 PM"));
    }
}
