/*
 * Checks the home screen. The test reads which fragment sits in homePageFrameLayout as each
 * bottom-navigation item is selected. It also checks that a link without an inviter stores no
 * "ref" preference, and that the launcher sends a logged-in user straight on to MainActivity and
 * finishes. Login state is written directly by AppTestSupport.logIn (loggedIn "1", the token and
 * role_id) instead of going through the OTP step.
 */
package com.belratec.medq.Activities;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.belratec.medq.AppStart;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Fragments.AccountFragment;
import com.belratec.medq.Fragments.BookingFragment;
import com.belratec.medq.Fragments.DashFragment;
import com.belratec.medq.Fragments.NotiFragment;
import com.belratec.medq.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * Idles the main looper before the lookup so that any pending fragment transaction from the
     * last selection has run; otherwise the previous tab could still be reported.
     */
    private static Fragment shown(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.homePageFrameLayout);
    }

    @Test
    public void dashboardFirstAndTheBottomNavigationSwitchesTabs() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        // AppTestSupport.start runs the activity through setup and then idles the looper, so the
        // first fragment is already in place.
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent().putExtra("sign", "sign"));
        BottomNavigationView navigation = main.findViewById(R.id.bottomNavigationView);
        assertTrue(shown(main) instanceof DashFragment);

        // Each selection is followed by shown(), whose idle applies the switch before the
        // instanceof check. Returning to navigation_home at the end checks that DashFragment comes
        // back.
        navigation.setSelectedItemId(R.id.navigation_booking);
        assertTrue(shown(main) instanceof BookingFragment);
        navigation.setSelectedItemId(R.id.navigation_notifications);
        assertTrue(shown(main) instanceof NotiFragment);
        navigation.setSelectedItemId(R.id.navigation_account);
        assertTrue(shown(main) instanceof AccountFragment);
        navigation.setSelectedItemId(R.id.navigation_home);
        assertTrue(shown(main) instanceof DashFragment);
    }

    @Test
    public void aLinkWithoutAnInviterKeepsNoReferralCode() {
        // The link's query carries only open=home, with no other parameter, and no logIn is done
        // first.
        AppTestSupport.start(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/?open=home")));
        assertFalse(AppTestSupport.prefs().contains("ref"));
    }

    @Test
    public void loggedInUserAtTheLauncherLandsOnTheMainScreen() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");

        Activity login = AppStart.startLauncher();

        assertEquals(MainActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // isFinishing confirms the launcher closed itself after starting MainActivity.
        assertTrue(login.isFinishing());
    }
}
