/*
 * Tests of the doctor profile screen. The profile helper opens the doctor list of a
 * specialization, taps the named doctor and starts the details screen from the Intent that tap
 * produced. One test checks the shown name, fee, OP time and awards, and that tapping an award
 * opens ComingSoonActivity with that award; the other submits a rating, opens the profile anew to
 * find it kept, then logs out and checks the login prompt.
 */
package com.belratec.medq.Doctors;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Activities.ComingSoonActivity;
import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Doctors.Awards.AwardsModel;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoctorsDetailsActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static DoctorsDetailsActivity profile(String specializationId, String name) {
        return AppTestSupport.start(DoctorsDetailsActivity.class, DoctorsListActivityTest.tapDoctor(
                AppTestSupport.start(DoctorsListActivity.class, DoctorsListActivityTest.specialization(specializationId, false)), null, name));
    }

    @Test
    public void profileShowsTheDoctorAndAnAwardOpensItsScreen() {
        DoctorsDetailsActivity profile = profile("1", "Dr. Arun Kumar");
        assertEquals("Dr. Arun Kumar", text(profile, R.id.tv_name));
        // Fee and OP time are shown with their labels, "Fee : " and "OP Time : ", before the
        // values.
        assertEquals("Fee : 600", text(profile, R.id.tv_fee));
        assertEquals("OP Time : 9:00 AM - 1:00 PM", text(profile, R.id.tv_op_time));

        RecyclerView awards = profile.findViewById(R.id.recyclerView);
        // The awards list shows both seeded titles in order, and its label is visible.
        assertEquals(List.of("Best Cardiologist, Kerala Health Awards 2022", "Young Investigator Award"),
                AppTestSupport.rows(awards, R.id.title));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.tv_awards_label).getVisibility());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // past the rows' tap debounce
        // Position 1 is the second award, so the started Intent must carry that award's model
        // under "awardsModel".
        awards.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent award = AppTestSupport.nextStarted(profile);
        assertEquals(ComingSoonActivity.class.getName(), award.getComponent().getClassName());
        assertEquals("Young Investigator Award", ((AwardsModel) award.getSerializableExtra("awardsModel")).getTitle());
    }

    @Test
    public void ratingIsKeptForTheUserAndAskedToLogInWhenLoggedOut() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        DoctorsDetailsActivity profile = profile("2", "Dr. Suresh Varma");
        ((RatingBar) profile.findViewById(R.id.rb_user_rating)).setRating(4);
        ((EditText) profile.findViewById(R.id.et_user_comment)).setText("Clear advice");
        profile.findViewById(R.id.btn_user_comment).performClick();
        AppTestSupport.waitForToast("Thank you for rating Dr. Suresh Varma");

        // A new profile instance, so the rating and comment it shows cannot be left over from the
        // first screen's views.
        DoctorsDetailsActivity again = profile("2", "Dr. Suresh Varma");
        // Ratings are floats, compared within 0.01.
        assertEquals(4.0f, ((RatingBar) again.findViewById(R.id.rb_user_rating)).getRating(), 0.01);
        assertEquals("Clear advice", text(again, R.id.et_user_comment));

        // After the flag is committed as logged out, the same button shows a login toast and
        // starts LoginActivity.
        AppTestSupport.prefs().edit().putString("loggedIn", "0").commit();
        again.findViewById(R.id.btn_user_comment).performClick();
        AppTestSupport.waitForToast("Please login to continue");
        assertEquals(LoginActivity.class.getName(), AppTestSupport.nextStarted(again).getComponent().getClassName());
    }
}
