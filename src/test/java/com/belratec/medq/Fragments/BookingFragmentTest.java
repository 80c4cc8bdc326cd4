/*
 * Checks the bookings tab of the main screen. A logged-in patient sees exactly the doctors the
 * backend lists for that token, in the same order. A later empty answer swaps the list for the
 * no-data placeholder. A user who is not logged in gets the placeholder with no adapter at all.
 * The first test builds its own Retrofit client to fetch the raw bookings JSON, so the expected
 * names follow the seed data rather than being written into the test.
 */
package com.belratec.medq.Fragments;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.boundTexts;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Activities.MainActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class BookingFragmentTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static MainActivity bookingsTab() {
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent());
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_booking);
        waitUntil(() -> true);
        return main;
    }

    @Test
    public void bookingsTabListsThePatientsDoctorBookings() throws Exception {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        MainActivity main = bookingsTab();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The adapter is set only when the bookings answer arrives, so the list is read after
        // this.
        waitUntil(() -> list.getAdapter() != null);

        // Uses the app's Api interface and base URL; the scalars converter returns the body as a
        // String for JSONObject to parse.
        JSONArray bookings = new JSONObject(new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(Api.class)
                .getBookingsByPatient(PATIENT_TOKEN).execute().body()).getJSONObject("data").getJSONArray("bookings");
        List<String> doctors = new ArrayList<>();
        for (int i = 0; i < bookings.length(); i++) {
            doctors.add(bookings.getJSONObject(i).getString("name"));
        }
        // Guards against both sides being empty, which would make the equality check below pass
        // trivially.
        assertTrue(doctors.contains("Dr. Arun Kumar"));
        assertEquals(doctors, boundTexts(list, R.id.doctor_name));
        assertFalse(main.findViewById(R.id.placeholder_nodata).isShown());
    }

    @Test
    public void aLaterEmptyAnswerHidesTheEarlierBookings() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        // The controller is kept so the same activity can be paused and resumed after the session
        // changes.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        ((BottomNavigationView) screen.get().findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_booking);
        waitUntil(() -> true);
        RecyclerView list = screen.get().findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);

        AppTestSupport.logIn("e94b2c7d5a1f4e63b8d0c2a7f6e1d359", "0"); // seed user 4 has no bookings
        // The waits below pass only if resuming makes the tab ask again, now for an account with
        // no bookings.
        screen.pause().resume();
        waitUntil(() -> screen.get().findViewById(R.id.placeholder_nodata).isShown());
        // Rows from the earlier answer must not stay visible once the answer is empty.
        assertFalse(list.isShown());
    }

    @Test
    public void loggedOutBookingsTabShowsThePlaceholder() {
        // No logIn here, so the tab opens without a stored session.
        MainActivity main = bookingsTab();

        assertTrue(main.findViewById(R.id.placeholder_nodata).isShown());
        // The adapter stays null, meaning the list is never filled when no one is logged in.
        assertNull(((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter());
    }
}
