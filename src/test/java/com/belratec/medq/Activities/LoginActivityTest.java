/*
 * Drives the launcher's login screen under Robolectric, with the backend started once before the
 * class, to see where sign-in leads. It covers a seeded phone number, a number the backend has
 * never seen, and a number that is too short. signIn types a number, taps sign in and waits for
 * the intent of the next screen. OTPActivityTest and SignUpActivityTest reuse signIn as their
 * first step.
 */
package com.belratec.medq.Activities;

import static com.belratec.medq.AppTestSupport.PATIENT_PHONE;
import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.belratec.medq.AppStart;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** Types the number on the launcher's login screen and taps sign in; returns the OTP screen's intent. */
    static Intent signIn(String phone) {
        Activity login = AppStart.startLauncher();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_sign_in).performClick();
        // nextStarted idles the main looper every 10 ms for up to 10 seconds, so the test fails
        // with "timed out waiting" if the sign-in answer never opens a screen.
        return nextStarted(login);
    }

    @Test
    public void registeredPhoneStoresTheTokenAndOpensTheOtpStep() {
        Intent otpStep = signIn(PATIENT_PHONE);

        assertEquals(OTPActivity.class.getName(), otpStep.getComponent().getClassName());
        // "1" marks a number the backend knows; the unknown-number test expects "0" in the same
        // extra.
        assertEquals("1", otpStep.getStringExtra("status"));
        // The pattern demands exactly four digits, so "0427" passes and "427" or "04271" fail.
        assertTrue(otpStep.getStringExtra("otp").matches("\\d{4}"));
        // The default "" makes a missing token fail the comparison instead of returning null.
        assertEquals(PATIENT_TOKEN, prefs().getString("token", ""));
    }

    @Test
    public void unknownPhoneOpensTheOtpStepForSignUp() {
        Intent otpStep = signIn("9000000001");

        assertEquals(OTPActivity.class.getName(), otpStep.getComponent().getClassName());
        assertEquals("0", otpStep.getStringExtra("status"));
        assertTrue(otpStep.getStringExtra("otp").matches("\\d{4}"));
        // Only the key's presence is checked, so even an empty stored token would fail the test.
        assertFalse(prefs().contains("token"));
    }

    @Test
    public void nineDigitNumberIsRefusedWithoutRequest() {
        Activity login = AppStart.startLauncher();
        ((EditText) login.findViewById(R.id.et_phone)).setText("987654321");
        login.findViewById(R.id.btn_sign_in).performClick();

        assertEquals("Enter a valid number", ShadowToast.getTextOfLatestToast());
        // A condition that is already true makes waitUntil idle the main looper exactly once and
        // return, so posted work runs before the test checks that no screen was started.
        AppTestSupport.waitUntil(() -> true);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
