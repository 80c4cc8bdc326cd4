/*
 * Starts the app from its launcher entry and checks that the first screen is the login screen,
 * with the phone field, the sign-in button and a country code picker all shown. The picker is
 * expected to start on the code 91.
 */
package com.belratec.medq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.belratec.medq.Activities.LoginActivity;
import com.hbb20.CountryCodePicker;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /** The app's Api reads the backend's address once, so every test class starts the backend first. */
    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void launcherShowsTheLoginScreen() {
        // Opens whatever activity the launcher intent resolves to, so the class check below tests
        // the app's launch routing itself.
        Activity activity = AppStart.startLauncher();

        assertEquals(LoginActivity.class, activity.getClass());
        assertTrue(activity.findViewById(R.id.et_phone).isShown());
        assertTrue(activity.findViewById(R.id.btn_sign_in).isShown());
        View picker = activity.findViewById(R.id.ccp1);
        // The check on the type comes before the cast to CountryCodePicker below, so a wrong view
        // fails as an assertion instead of a ClassCastException.
        assertTrue(picker instanceof CountryCodePicker && picker.isShown());
        assertEquals("91", ((CountryCodePicker) picker).getSelectedCountryCode());
    }
}
