/*
 * Runs the OTP step after a real sign-in. The code the backend sent either logs a seeded user in
 * and opens MainActivity, or carries a new number on to SignUpActivity, while a wrong code is
 * refused. enter builds OTPActivity from the sign-in intent, sets the code on the OtpTextView,
 * idles the looper once and returns the next started intent, which may be null.
 */
package com.belratec.medq.Activities;

import static com.belratec.medq.AppTestSupport.PATIENT_PHONE;
import static com.belratec.medq.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.aabhasjindal.otptextview.OtpTextView;

@RunWith(RobolectricTestRunner.class)
public class OTPActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static Intent enter(Intent otpStep, String otp) {
        OTPActivity activity = AppTestSupport.start(OTPActivity.class, otpStep);
        ((OtpTextView) activity.findViewById(R.id.et_otp)).setOTP(otp);
        // A single looper pass with no polling, so only work the code entry posts at once has run.
        AppTestSupport.waitUntil(() -> true);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sentOtpLogsARegisteredUserIn() {
        Intent otpStep = LoginActivityTest.signIn(PATIENT_PHONE);

        Intent next = enter(otpStep, otpStep.getStringExtra("otp"));

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The same keys AppTestSupport.logIn writes; the seeded patient gets role "0".
        assertEquals("1", prefs().getString("loggedIn", "0"));
        assertEquals("0", prefs().getString("role_id", ""));
    }

    @Test
    public void sentOtpTakesANewUserToSignUp() {
        Intent otpStep = LoginActivityTest.signIn("9000000002");

        Intent next = enter(otpStep, otpStep.getStringExtra("otp"));

        assertEquals(SignUpActivity.class.getName(), next.getComponent().getClassName());
        // The sign-up screen receives the very code that was sent, in its own "otp" extra.
        assertEquals(otpStep.getStringExtra("otp"), next.getStringExtra("otp"));
        assertFalse(prefs().contains("loggedIn"));
    }

    @Test
    public void wrongOtpIsRefused() {
        Intent otpStep = LoginActivityTest.signIn(PATIENT_PHONE);
        // Chooses a code that surely differs from the sent one: "2222" if "1111" was sent,
        // otherwise "1111".
        String wrong = otpStep.getStringExtra("otp").equals("1111") ? "2222" : "1111";

        Intent next = enter(otpStep, wrong);

        // null means OTPActivity started nothing after the wrong code.
        assertEquals(null, next);
        assertEquals("OTP is invalid", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("loggedIn"));
    }
}
