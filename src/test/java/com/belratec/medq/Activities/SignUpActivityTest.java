/*
 * Takes a never-seen number through sign-in and the OTP step to reach SignUpActivity. One test
 * fills the name, email, two spinners and a birth date through the real DatePickerDialog, then
 * submits. It expects MainActivity, loggedIn "1" and a non-empty token. The other test submits
 * with no name and expects a field error and no new screen. Each test signs in with a different
 * unseen number.
 */
package com.belratec.medq.Activities;

import static com.belratec.medq.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import in.aabhasjindal.otptextview.OtpTextView;

@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** The sign-up screen as the OTP step opens it for a new number. */
    private static SignUpActivity signUpScreen(String phone) {
        Intent otpStep = LoginActivityTest.signIn(phone);
        // Setting the sent code is what makes the OTP step start the sign-up screen for an unknown
        // number.
        OTPActivity otp = AppTestSupport.start(OTPActivity.class, otpStep);
        ((OtpTextView) otp.findViewById(R.id.et_otp)).setOTP(otpStep.getStringExtra("otp"));
        // getNextStartedActivity does not wait, unlike nextStarted, so this relies on the sign-up
        // intent being recorded by the time setOTP returns.
        return AppTestSupport.start(SignUpActivity.class, shadowOf(otp).getNextStartedActivity());
    }

    @Test
    public void newPatientRegistersAndIsLoggedIn() {
        SignUpActivity signUp = signUpScreen("9000000003");
        ((EditText) signUp.findViewById(R.id.tv_name)).setText("Meera Das");
        ((EditText) signUp.findViewById(R.id.tv_email)).setText("meera@example.com");
        ((Spinner) signUp.findViewById(R.id.spn_gender)).setSelection(1);
        ((Spinner) signUp.findViewById(R.id.spn_bg)).setSelection(4);
        signUp.findViewById(R.id.btn_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 4 is May. The label is therefore expected as
        // "12-5-1990": day-month-year, without padding.
        picker.updateDate(1990, 4, 12);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until the dialog's dismissal has run on the looper before the label is read.
        AppTestSupport.waitUntil(() -> !picker.isShowing());
        assertEquals("12-5-1990", ((TextView) signUp.findViewById(R.id.tv_date)).getText().toString());

        signUp.findViewById(R.id.signUpBtn).performClick();
        Intent main = AppTestSupport.nextStarted(signUp);

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("1", prefs().getString("loggedIn", "0"));
        // The token comes from the registration answer and isn't known in advance, so only its
        // non-emptiness is checked.
        assertTrue(prefs().getString("token", "").length() > 0);
    }

    @Test
    public void emptyNameIsRefusedBeforeTheRequest() {
        SignUpActivity signUp = signUpScreen("9000000004");

        signUp.findViewById(R.id.signUpBtn).performClick();
        // One looper pass lets any posted work run before the test checks that nothing was
        // started.
        AppTestSupport.waitUntil(() -> true);

        assertEquals("Please fill this field..", ((EditText) signUp.findViewById(R.id.tv_name)).getError());
        assertNull(shadowOf(signUp).getNextStartedActivity());
    }
}
