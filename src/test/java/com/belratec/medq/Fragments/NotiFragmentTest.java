/*
 * Checks that the notifications tab of the main screen lists each of the patient's notifications
 * exactly once. The test first asks the backend directly through the Retrofit Api for the expected
 * ids. It then logs in with the same token, switches the bottom navigation to notifications and
 * reads the ids bound into the list. Both sides come from the backend started for the class, so
 * the comparison holds only while that backend's notifications stay the same between the two
 * fetches.
 */
package com.belratec.medq.Fragments;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.boundTexts;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Activities.MainActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.JSONSchemas.NotiSchema;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class NotiFragmentTest {

    @BeforeClass
    public static void backend() {
        // Runs once before any test in the class, so every test here talks to the same backend.
        AppTestSupport.startBackend();
    }

    /** The tab fetches in onCreateView and again in onResume: reads the list once both answers are in. */
    @Test
    public void notificationsTabListsEachOfTheUsersNotificationsOnce() throws Exception {
        // A separate synchronous call builds the expected ids in the server's order, and the final
        // equality checks that order as well.
        List<String> ids = new ArrayList<>();
        for (NotiSchema n : new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class).get_notification(PATIENT_TOKEN).execute().body()) {
            ids.add(n.getId());
        }
        // Without this guard an empty backend would give two empty lists and the test would pass
        // without checking anything.
        assertFalse(ids.isEmpty());
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent());

        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_notifications);
        // The list view does not exist until the notifications fragment has been shown, so the
        // test waits for it before looking it up.
        waitUntil(() -> main.findViewById(R.id.recyclerViewForUpcoming) != null);
        RecyclerView list = main.findViewById(R.id.recyclerViewForUpcoming);
        // Waiting for at least the expected count lets the test go on after the first load; a
        // duplicate second load would push the count higher, which the equality below catches.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= ids.size());
        // Half a second more gives the second fetch time to add its rows, so duplicates cannot
        // turn up only after the assertion.
        long settled = System.currentTimeMillis() + 500;
        waitUntil(() -> System.currentTimeMillis() > settled);

        // An exact, ordered list comparison, so a missing, repeated or reordered notification
        // fails.
        assertEquals(ids, boundTexts(list, R.id.id));
    }
}
