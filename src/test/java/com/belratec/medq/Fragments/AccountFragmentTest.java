/*
 * Covers the account tab of the main screen, both for a logged-in user and for one whose session
 * has ended. openAccountTab switches the bottom navigation before the tab is checked. The first
 * test shares the app link, which must carry the short-link code the home tab stored. It then logs
 * out, which must clear the login keys and restart the main screen with clear-top and new-task
 * flags. The second test drops the loggedIn flag only after the tab is open, so the share handler
 * must read the flag at click time.
 */
package com.belratec.medq.Fragments;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.prefs;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.Activities.MainActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountFragmentTest {
    /** Seed user 2, whose short-link code is "mQr4hUL". */
    private static final String RAHUL_TOKEN = "a81c4e6f2d9b47e0b3c5f17a9e2d6c48";

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static void openAccountTab(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.bottomNavigationView)).setSelectedItemId(R.id.navigation_account);
        AppTestSupport.waitUntil(() -> true);
    }

    @Test
    public void accountTabSharesTheAppLinkAndLogsOut() {
        AppTestSupport.logIn(RAHUL_TOKEN, "0");
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent());
        waitUntil(() -> "mQr4hUL".equals(prefs().getString("com.belratec.medqlink", ""))); // kept by the home tab
        openAccountTab(main);
        assertTrue(main.findViewById(R.id.accountView).isShown());
        // The name is filled in asynchronously, so the test waits for it rather than checking at
        // once.
        waitUntil(() -> "Rahul Nair".contentEquals(((TextView) main.findViewById(R.id.userName)).getText()));

        main.findViewById(R.id.shareRelativeLayout).performClick();
        // Sharing starts a chooser, and the ACTION_SEND intent it offers sits inside it as
        // EXTRA_INTENT.
        Intent send = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://app.example/link/mQr4hUL"));

        main.findViewById(R.id.logOutRelativeLayout).performClick();
        // Logout must remove both keys, not just change their values.
        assertFalse(prefs().contains("loggedIn"));
        assertFalse(prefs().contains("token"));
        Intent restart = nextStarted(main);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("logout", restart.getStringExtra("logout"));
        // Masking with the two flags checks that both are set, whatever other flags the intent
        // carries.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK,
                restart.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Test
    public void shareAfterTheSessionEndedAsksToLogIn() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent());
        openAccountTab(main);
        // commit writes synchronously, so the flag is already gone when the share is tapped.
        prefs().edit().remove("loggedIn").commit();

        main.findViewById(R.id.shareRelativeLayout).performClick();
        // A share without a session shows a toast and sends the user to the login screen instead
        // of sharing.
        assertEquals("Please login to continue", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
