/*
 * Tests of the doctor list screen, plus helpers that other test classes share. specialization
 * builds the Intent a specialization tap would, tapDoctor taps a named row and returns the Intent
 * it started, and rebound binds one holder to rows 0 and 1 to imitate recycling. The tests cover
 * search filtering, reloading for a picked place, the emergency list, the OP time shown after a
 * search-then-tap, and star ratings on recycled rows. Expected names and their order come from the
 * backend's seeded data.
 */
package com.belratec.medq.Doctors;

import static com.belratec.medq.AppTestSupport.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;
import com.belratec.medq.Specialization.SpecializationModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoctorsListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** The Intent a tap on a specialization builds (SpecializationAdapter): its doctors, or with athome its doctors at home. */
    public static Intent specialization(String id, boolean athome) {
        // Only the id is set on the model; the Intent also carries "from" as "specialization", and
        // passing true targets the home-visit list instead of the regular one.
        SpecializationModel model = new SpecializationModel();
        model.setId(id);
        return new Intent(ApplicationProvider.getApplicationContext(), athome ? DoctorsAtHomeListActivity.class : DoctorsListActivity.class)
                .putExtra("specializationModel", model).putExtra("from", "specialization");
    }

    /** Taps the row of that doctor in the list screen (after typing the search text, when not null): the started Intent. */
    static Intent tapDoctor(Activity screen, String search, String name) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // With a search text it first checks that the filter leaves exactly the wanted doctor, so
        // a search matching several rows fails here.
        if (search != null) {
            ((EditText) screen.findViewById(R.id.et_search)).setText(search);
            assertEquals(List.of(name), rows(list, R.id.name));
        }
        // The doctor's index among the row names is used as the adapter position of the row to
        // tap.
        list.findViewHolderForAdapterPosition(rows(list, R.id.name).indexOf(name)).itemView.performClick();
        return AppTestSupport.nextStarted(screen);
    }

    @Test
    public void doctorsOfASpecializationAreSearchedAndReloadedForAPickedPlace() {
        DoctorsListActivity activity = AppTestSupport.start(DoctorsListActivity.class, specialization("1", false));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(List.of("Dr. Arun Kumar", "Dr. Joseph Mathew"), rows(list, R.id.name));

        EditText search = activity.findViewById(R.id.et_search);
        // "facc" is not part of either doctor's name yet leaves Dr. Joseph Mathew, so the filter
        // matches text beyond the shown name.
        search.setText("facc");
        assertEquals(List.of("Dr. Joseph Mathew"), rows(list, R.id.name));
        // Lowercase "arun" finds Dr. Arun Kumar, so matching ignores case.
        search.setText("arun");
        assertEquals(List.of("Dr. Arun Kumar"), rows(list, R.id.name));
        // The search is cleared so the place reload is checked against the unfiltered list.
        search.setText("");

        // The search-by icon reveals the location field; picking Kozhikode reloads the list, and
        // the test waits until Dr. Joseph Mathew comes first.
        activity.findViewById(R.id.iv_search_by).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_loc).getVisibility());
        AppTestSupport.pickPlace(activity.findViewById(R.id.auto_location), "Kozhikode");
        AppTestSupport.waitUntil(() -> rows(list, R.id.name).get(0).equals("Dr. Joseph Mathew"));
    }

    @Test
    public void emergencyDoctorsAreListedAndSearched() {
        // Opened with "from" set to "emergency_doctors" and no specialization, the list shows four
        // doctors from different specializations.
        DoctorsListActivity activity = AppTestSupport.start(DoctorsListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), DoctorsListActivity.class).putExtra("from", "emergency_doctors"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(List.of("Dr. Arun Kumar", "Dr. Suresh Varma", "Dr. Joseph Mathew", "Dr. Nisha Thomas"), rows(list, R.id.name));

        ((EditText) activity.findViewById(R.id.et_search)).setText("neuro");

        assertEquals(List.of("Dr. Suresh Varma"), rows(list, R.id.name));
    }

    @Test
    public void aDoctorFoundBySearchKeepsTheOpTimeOnTheProfile() {
        // Each profile is opened from a filtered list, and its OP time must still match that
        // doctor, both for a regular doctor and for a home-visit one.
        Intent profile = tapDoctor(AppTestSupport.start(DoctorsListActivity.class, specialization("1", false)), "joseph", "Dr. Joseph Mathew");
        DoctorsDetailsActivity doctor = AppTestSupport.start(DoctorsDetailsActivity.class, profile);
        assertEquals("OP Time : 9:00 AM - 1:00 PM", ((TextView) doctor.findViewById(R.id.tv_op_time)).getText().toString());

        Intent atHome = tapDoctor(AppTestSupport.start(DoctorsAtHomeListActivity.class, specialization("6", true)), "nisha", "Dr. Nisha Thomas");
        DoctorsAtHomeDetailsActivity home = AppTestSupport.start(DoctorsAtHomeDetailsActivity.class, atHome);
        assertEquals("OP Time : 5:00 PM - 8:00 PM", ((TextView) home.findViewById(R.id.tv_op_time)).getText().toString());
    }

    /** A row holder of the adapter bound to its row 0 and then, as when recycled, to its row 1. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View rebound(RecyclerView.Adapter adapter) {
        // A bare FrameLayout serves as parent and view type 0 is used; the returned view is the
        // holder's item view after its second binding.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(ApplicationProvider.getApplicationContext()), 0);
        adapter.bindViewHolder(holder, 0);
        adapter.bindViewHolder(holder, 1);
        return holder.itemView;
    }

    @Test
    public void aRecycledRowOfADoctorWithoutRatingShowsNoStars() {
        // Row 0 has a 4.5 rating and row 1 an empty one, so after rebinding to row 1 the bar must
        // read 0 rather than keep row 0's stars.
        DoctorsModel rated = new DoctorsModel();
        rated.setRating("4.5");
        DoctorsModel unrated = new DoctorsModel();
        unrated.setRating("");
        ArrayList<DoctorsModel> doctors = new ArrayList<>(List.of(rated, unrated));
        // The application context is wrapped in the app theme for inflating the rows; both
        // adapters get the same list and are checked the same way.
        Context context = new ContextThemeWrapper(ApplicationProvider.getApplicationContext(), R.style.AppTheme);
        for (RecyclerView.Adapter<?> adapter : List.of(new DoctorsAdapter(context, doctors), new DoctorsAdapter_dash(context, doctors))) {
            assertEquals(0f, ((RatingBar) rebound(adapter).findViewById(R.id.rb_rating)).getRating(), 0f);
        }
    }
}
