/*
 * Checks the notifications list that the home screen's bell opens against what the backend returns
 * directly. One test fetches the token's notifications with its own Retrofit client and compares
 * them, as "id|title|description" strings, with the texts bound into each RecyclerView row. The
 * other test taps the bell with no login and expects a toast and the screen finishing.
 * openFromTheBell asserts that the started intent targets NotiListActivity before building that
 * activity from it.
 */
package com.belratec.medq.Activities;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.boundRow;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.JSONSchemas.NotiSchema;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class NotiListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** Taps the bell of the home screen and opens the list it starts. */
    private static NotiListActivity openFromTheBell() {
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent());
        main.findViewById(R.id.menu_noti).performClick();
        Intent list = nextStarted(main);
        assertEquals(NotiListActivity.class.getName(), list.getComponent().getClassName());
        return AppTestSupport.start(NotiListActivity.class, list);
    }

    @Test
    public void bellListsTheUsersNotifications() throws Exception {
        List<String> expected = new ArrayList<>();
        // A synchronous execute() on a separate Retrofit instance, built on Api.BASE_URL with
        // Gson, gives the expected rows independently of the screen. The body is iterated
        // directly, so a null body throws here.
        for (NotiSchema n : new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create())
                .build().create(Api.class).get_notification(PATIENT_TOKEN).execute().body()) {
            expected.add(n.getId() + "|" + n.getTitle() + "|" + n.getDescription());
        }
        // An empty answer would let an empty list pass the equality check, so the seeded data must
        // hold rows.
        assertFalse(expected.isEmpty());
        AppTestSupport.logIn(PATIENT_TOKEN, "0");

        NotiListActivity screen = openFromTheBell();
        RecyclerView list = screen.findViewById(R.id.recyclerViewForNotifications);
        // Rows cannot be counted before an adapter exists, so the looper is polled until the
        // screen has set one.
        waitUntil(() -> list.getAdapter() != null);

        assertEquals(expected, rows(list));
        // Ties the check to a known seeded title rather than only to whatever the backend
        // returned.
        assertTrue(expected.toString().contains("Lab report ready"));
    }

    @Test
    public void loggedOutBellFindsNoneAndCloses() {
        NotiListActivity screen = openFromTheBell();

        // No logIn runs first, so no token is stored; the test waits for the toast, then checks
        // that the screen is closing.
        AppTestSupport.waitForToast("No notifications..");
        assertTrue(screen.isFinishing());
    }

    /**
     * Reads every row through boundRow, which creates and binds a view holder per position without
     * layout, so no row is skipped for lack of space. A row with id 7 and title "Lab report ready"
     * yields "7|Lab report ready|" followed by its description.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = boundRow(list, i);
            out.add(((TextView) row.findViewById(R.id.id)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.title)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.description)).getText());
        }
        return out;
    }
}
