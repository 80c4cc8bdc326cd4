/*
 * Runs phone-number sign-in. If the stored login flag is set, it opens MainActivity with a "sign"
 * extra and finishes. Otherwise it shows the phone panel; the sign-in button checks connectivity
 * and number length, then logIn sends role_id and the country code joined to the number as a
 * Retrofit call. It parses the plain-text reply as JSON and may open OTPActivity. The chip group
 * writes role_id and the picker writes ccp1_code, and logIn reads both fields at call time.
 * portal() and btn_next switch between the role panel and the phone panel.
 */
package com.belratec.medq.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.chip.ChipGroup;
import com.hbb20.CountryCodePicker;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.MyAppUtils;
import com.belratec.medq.Utils.NetworkCheck;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LoginActivity extends AppCompatActivity {
    /**
     * Holds the runtime simple class name, so log lines are tagged "LoginActivity".
     */
    private final String TAG = getClass().getSimpleName();
    private ProgressBar progressBar;
    private EditText et_phone;
    Button btnLogin;
    Button btn_next;
    CountryCodePicker ccp1;
    ChipGroup cg1;
    LinearLayout ll_type;
    LinearLayout ll_phone;
    /**
     * Replaced right after the picker is found, so a user who never changes country still sends
     * the picker's default code.
     */
    String ccp1_code = "";
    /**
     * Stays "0" unless a role chip is picked, so an untouched chip group signs in with role "0".
     */
    String role_id = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login1);

        // Setting Status bar color
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_color_login));

        // Already logged in: go straight to the main screen
        boolean loadMainActivity = MyAppUtils.getIsLoggedIn(getApplicationContext());
        // LoginActivity is the only shown sender of the "sign" extra, which MainActivity checks to
        // show its dashboard.
        if (loadMainActivity) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.putExtra("sign", "sign");
            startActivity(i);
            finish();
        }

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse pulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(pulse);

        YoYo.with(Techniques.BounceInUp)
                .duration(1600)
                .playOn(findViewById(R.id.iv_logo));

        YoYo.with(Techniques.BounceInLeft)
                .duration(2200)
                .playOn(findViewById(R.id.tv_login));

        YoYo.with(Techniques.BounceInUp)
                .duration(2200)
                .playOn(findViewById(R.id.btn_sign_in));

        // Only warns at startup; the sign-in and next buttons each run their own connectivity
        // check.
        boolean connected = NetworkCheck.isConnect(getApplicationContext());
        if (!connected) {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }

        btn_next = findViewById(R.id.btn_next);
        // Stays hidden until portal() shows it with the role panel.
        btn_next.setVisibility(View.GONE);
        cg1 = findViewById(R.id.cg1);

        btnLogin = findViewById(R.id.btn_sign_in);
        et_phone = findViewById(R.id.et_phone);

        ll_phone = findViewById(R.id.ll_phone);
        ll_type = findViewById(R.id.ll_type);
        ll_type.setVisibility(View.GONE);
        ll_phone.setVisibility(View.VISIBLE);

        ccp1 = findViewById(R.id.ccp1);
        // Reads the code once here because the change listener only fires on later picks.
        ccp1_code = ccp1.getSelectedCountryCode();

        ccp1.setOnCountryChangeListener(() -> {
            ccp1_code = ccp1.getSelectedCountryCode();
            Log.e("ccp1_code---> ", "-->" + ccp1_code);
        });

        btnLogin.setOnClickListener(view -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                // Needs more than 9 characters, so "98765" (5 characters) gets the toast and
                // "9876543210" (10 characters) goes to logIn. The length counts every character
                // typed, including any spaces.
                if ((et_phone.getText() != null
                        && !et_phone.getText().toString().equals(""))
                        && et_phone.getText().length() > 9) {
                    logIn();
                } else {
                    Toast.makeText(this, "Enter a valid number", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        // chip1 and chip3 set "0", chip2 sets "3" and chip4 sets "4". If no chip is checked, the
        // returned id matches no branch and role_id keeps its last value.
        cg1.setOnCheckedChangeListener((chipGroup, i) -> {
            if (chipGroup.getCheckedChipId() == R.id.chip1) {
                role_id = "0";
            } else if (chipGroup.getCheckedChipId() == R.id.chip2) {
                role_id = "3";
            } else if (chipGroup.getCheckedChipId() == R.id.chip3) {
                role_id = "0";
            } else if (chipGroup.getCheckedChipId() == R.id.chip4) {
                role_id = "4";
            } else if (chipGroup.getCheckedChipId() == R.id.chip4) {
                role_id = "0";
            }
            Log.e(TAG, "role_id-->" + role_id);
        });

        // Returns from the role panel to the phone panel. It does not send anything; the sign-in
        // button must still be pressed.
        btn_next.setOnClickListener(view -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                ll_type.setVisibility(View.GONE);
                ll_phone.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Public with a single View parameter, the form Android requires for a layout's onClick
     * handler.
     */
    public void portal(View view) {
        ll_type.setVisibility(View.VISIBLE);
        ll_phone.setVisibility(View.GONE);
        btn_next.setVisibility(View.VISIBLE);
    }

    private void logIn() {
        // The spinner is hidden in both callbacks, so it clears whether the call returns or fails.
        progressBar.setVisibility(View.VISIBLE);
        // The scalars converter returns the body as a raw String, which onResponse parses into a
        // JSONObject by hand.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // The code is put straight in front of the number with no separator. If the picker gives
        // 91 and the field holds 9876543210, the request carries 919876543210.
        Call<String> call = api.appLogin(role_id, ccp1_code + et_phone.getText().toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e(TAG, "call-->" + call.request());
                // Retrofit leaves body() null for unsuccessful HTTP responses. In that case only
                // the spinner is hidden and no toast appears.
                if (response.body() != null) {
                    try {
                        JSONObject res = new JSONObject(response.body());
                        // getString throws when "status" is missing, and the catch below swallows
                        // it. The message toast is then skipped, but the spinner line after the
                        // try still runs.
                        if (res.getString("status").equals("0")) {
                            // With status "0", only role "0" moves to OTPActivity; other roles see
                            // only the message toast. role_id is read when the reply arrives, so a
                            // chip change during the request affects this branch.
                            if (role_id.equals("0")) {
                                Intent i = new Intent(getApplicationContext(), OTPActivity.class);
                                i.putExtra("ccp1_code", ccp1_code);
                                i.putExtra("role_id", role_id);
                                i.putExtra("phone", et_phone.getText().toString());
                                i.putExtra("status", "" + res.getString("status"));
                                i.putExtra("message", res.getString("message"));
                                // A missing "otp" key throws before startActivity, so no screen
                                // opens and no toast is shown.
                                i.putExtra("otp", res.getString("otp"));
                                startActivity(i);
                            }
                        } else if (res.getString("status").equals("1")) {
                            // Set Auth token in share pref
                            String auth_token = res.optString("auth_token");
                            MyAppUtils.setAuthToken(auth_token, LoginActivity.this.getApplicationContext());
                            Intent i = new Intent(getApplicationContext(), OTPActivity.class);
                            i.putExtra("ccp1_code", ccp1_code);
                            i.putExtra("role_id", role_id);
                            i.putExtra("phone", et_phone.getText().toString());
                            i.putExtra("status", "" + res.getString("status"));
                            i.putExtra("message", res.getString("message"));
                            i.putExtra("otp", res.getString("otp"));
                            startActivity(i);
                        }
                        // Runs for every parsed status, including values other than "0" and "1",
                        // which show the server message but open no screen.
                        Toast.makeText(LoginActivity.this, res.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Handles transport-level failures such as no connection or a timeout, which
                // produce no response body to parse.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
