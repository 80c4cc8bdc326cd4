/*
 * Verifies a one-time code, either typed by the user or read from an SMS, by comparing it with the
 * "otp" extra in the launching intent, then routes by the "status" extra to sign-up or the main
 * screen. onCreate wires the OtpTextView so a completed entry calls verify, and the button does
 * the same after a connectivity check. It then registers an SmsBroadcastReceiver and starts the
 * SMS User Consent API. When the receiver hands back a consent intent, the activity launches it
 * with REQ_USER_CONSENT, and onActivityResult pulls the SMS text so getOtpFromMessage can fill the
 * field. The receiver is registered in onCreate and unregistered in onStop.
 */
package com.belratec.medq.Activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.belratec.medq.R;
import com.belratec.medq.Utils.MyAppUtils;
import com.belratec.medq.Utils.NetworkCheck;

import in.aabhasjindal.otptextview.OTPListener;
import in.aabhasjindal.otptextview.OtpTextView;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OTPActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    private OtpTextView et_otp;
    // Request code for the SMS user consent screen
    private static final int REQ_USER_CONSENT = 200;
    /**
     * Held in a field so onStop can unregister the same instance that registerBroadcastReceiver
     * registered.
     */
    SmsBroadcastReceiver smsBroadcastReceiverConsent;
    InputMethodManager inputMethodManager;
    /**
     * Taken from the launching intent; verify forwards it to SignUpActivity or stores it through
     * MyAppUtils.
     */
    String role_id;
    Button btn_verify;
    TextView tv_message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // This flag must be set for setStatusBarColor on the next line to have any visible effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_login));
        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulseDrawable = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulseDrawable);

        YoYo.with(Techniques.BounceInUp).duration(1600).playOn(findViewById(R.id.iv_logo));
        YoYo.with(Techniques.BounceInLeft).duration(2200).playOn(findViewById(R.id.tv_login));
        YoYo.with(Techniques.BounceInUp).duration(2200).playOn(findViewById(R.id.btn_verify));
        // Only warns; the screen still loads and the user can still type a code.
        if (!NetworkCheck.isConnect(getApplicationContext())) {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
        tv_message = findViewById(R.id.tv_message);
        if (getIntent().hasExtra("message")) {
            // Shows the message, then " : ", then the country code and phone joined with no
            // separator between them.
            tv_message.setText(getIntent().getStringExtra("message").concat(" : ").concat(getIntent().getStringExtra("ccp1_code")).concat(getIntent().getStringExtra("phone")));
        }
        role_id = getIntent().getStringExtra("role_id");
        btn_verify = findViewById(R.id.btn_verify);
        btn_verify.setClickable(true);
        btn_verify.setFocusable(true);
        et_otp = findViewById(R.id.et_otp);
        // Filling every box calls verify directly, so the user does not have to press the button.
        et_otp.setOtpListener(new OTPListener() {
            @Override
            public void onInteractionListener() {
                //fired when the user makes an action on the UI (input, delete, etc.)
            }

            @Override
            public void onOTPComplete(String otp) {
                //fired when a successful OTP has been captured
                verify(otp);
            }
        });


        try {
            //set focus on et_otp
            new Handler().post(() -> {
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null)
                    inputMethodManager.toggleSoftInputFromWindow(et_otp.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);

                et_otp.requestFocus();
            });
        } catch (Exception e) {
            Log.e("ee", "-->" + e.toString());
        }
        // The connectivity check only gates the button; verify itself compares strings locally and
        // makes no network call.
        btn_verify.setOnClickListener(view -> {
            if (!NetworkCheck.isConnect(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            } else {
                verify(et_otp.getOTP());
            }
        });
        // The receiver is registered before consent listening starts, so a broadcast that arrives
        // right after the request already has a receiver.
        registerBroadcastReceiver();
        startSmsUserConsent();
    }

    /**
     * Shakes the button on every call, rejects null or empty input with a toast, and otherwise
     * compares the input exactly with the intent's "otp" extra.
     */
    private void verify(String otp) {
        YoYo.with(Techniques.Shake).duration(500).playOn(findViewById(R.id.btn_verify));
        if (otp == null || otp.equals("")) {
            Toast.makeText(this, "Enter a valid otp", Toast.LENGTH_SHORT).show();
        } else {
            btn_verify.setText("Verifying..");
            btn_verify.setClickable(true);
            btn_verify.setFocusable(true);
            progressBar.setVisibility(View.VISIBLE);
            try {
                // This is an exact string match, so a code with extra spaces or missing digits
                // takes the invalid branch.
                if (otp.equals(getIntent().getStringExtra("otp"))) {
                    progressBar.setVisibility(View.GONE);
                    btn_verify.setText("Verifying...");
                    btn_verify.setVisibility(View.VISIBLE);
                    btn_verify.setClickable(false);
                    btn_verify.setFocusable(false);
                    // Status "0" leads to SignUpActivity only when role_id is "0"; the otp, role,
                    // country code and phone are passed on because SignUpActivity reads them to
                    // register.
                    if (Objects.equals(getIntent().getStringExtra("status"), "0")) {
//                        sign up
                        if (role_id.equals("0")) {
                            Intent intent = new Intent(getApplicationContext(), SignUpActivity.class);
                            intent.putExtra("otp", "" + et_otp.getOTP());
                            intent.putExtra("role_id", role_id);
                            intent.putExtra("ccp1_code", getIntent().getStringExtra("ccp1_code"));
                            intent.putExtra("phone", getIntent().getStringExtra("phone"));
                            // NEW_TASK with CLEAR_TOP plus finish() keeps Back from returning to
                            // this code screen.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } else if (Objects.equals(getIntent().getStringExtra("status"), "1")) {
                        //                            login already
                        MyAppUtils.setLoggedIn("1", getApplicationContext());
                        // Status "1" marks the user as logged in and stores the role locally, with
                        // no server call from this screen.
                        MyAppUtils.setRoleID(role_id, getApplicationContext());
                        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                        intent.putExtra("sign", "sign");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // On a mismatch the field is cleared and the button is restored so the user
                    // can try again.
                    et_otp.resetState();
                    et_otp.setOTP("");
                    YoYo.with(Techniques.Shake).playOn(et_otp);
                    btn_verify.setText("Verify OTP");
                    progressBar.setVisibility(View.GONE);
                    btn_verify.setClickable(true);
                    btn_verify.setFocusable(true);
//        OTP is invalid
                    Toast.makeText(this, "OTP is invalid", Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                // Any exception is only printed, and the button and progress bar stay as they were
                // set above.
                ex.printStackTrace();
            }
        }
    }

    /**
     * Starts listening for one incoming SMS through Google Play services; the matching broadcast
     * reaches smsBroadcastReceiverConsent.
     */
    private void startSmsUserConsent() {
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        //We can add sender phone number or leave it blank
        client.startSmsUserConsent(null).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                //We successfully started listening for the SMS
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the consent screen's result is handled; if the user declines, RESULT_OK is not
        // returned and the field is left for manual entry.
        if (requestCode == REQ_USER_CONSENT) {

            if ((resultCode == RESULT_OK) && (data != null)) {
                //That gives all message to us.
                // We need to get the code from inside with regex
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);

                // Logs a fixed string resource, not the SMS text itself.
                Log.e("received msg--> ", getString(R.string.received_message));
                getOtpFromMessage(message);
            }
        }
    }

    /**
     * Fills the OTP field from the first run of four digits in the SMS text.
     */
    private void getOtpFromMessage(String message) {
        // This will match any 4 digit number in the message
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        Matcher matcher = pattern.matcher(message);
        // If the text has no four-digit run, the field is left unchanged.
        if (matcher.find()) {
            et_otp.setOTP(matcher.group(0));
        }
    }

    private void registerBroadcastReceiver() {
        smsBroadcastReceiverConsent = new SmsBroadcastReceiver();

        // Launches the consent intent only when all three nested checks pass.
        smsBroadcastReceiverConsent.smsBroadcastReceiverListener = new SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
            @Override
            public void onSuccess(Intent intent) {

                try {
                    // Resolves this activity's own launching intent, so the next checks require
                    // that it points at this app's OTPActivity.
                    ComponentName componentName = getIntent().resolveActivity(getPackageManager());

                    Log.e("-->", "getPackageName------------>" + componentName.getPackageName());
                    Log.e("-->", "getClassName------------>" + componentName.getClassName());
                    Log.e("-->", "getShortClassName------------>" + componentName.getShortClassName());

                    if (componentName.getPackageName().equals("com.belratec.medq")) {
                        if (componentName.getClassName().equals("com.belratec.medq.Activities.OTPActivity")) {
                            // Objects.equals returns false instead of throwing when the consent
                            // intent has no package set.
                            if (Objects.equals(intent.getPackage(), "com.google.android.gms")) {
                                startActivityForResult(intent, REQ_USER_CONSENT);
                            }
                        }
                    }
                } catch (Exception e) {
                    // A null ComponentName from resolveActivity makes getPackageName throw, and
                    // that exception lands here and is only logged.
                    Log.e("-->", "e------------>" + e.toString());
                }
            }

            @Override
            public void onFailure() {

            }
        };

        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsBroadcastReceiverConsent, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Wrapped in try because unregistering a receiver that is not registered throws
        // IllegalArgumentException, for example when onStop runs a second time without onCreate
        // running in between.
        try {
            unregisterReceiver(smsBroadcastReceiverConsent);
            Log.e("unregisterReceiver--->", "unregisterReceiveronStop");
        } catch (Exception ex) {
            Log.e("Exception--->", "" + ex.toString());

        }
    }
}
