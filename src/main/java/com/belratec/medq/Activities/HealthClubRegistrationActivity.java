/*
 * Collects eight text fields, with the date of birth chosen from a date picker. On the register
 * button it checks only that the name is filled and the device is online, then sends every field
 * as a trimmed string. The Retrofit call uses the scalars converter, so the reply arrives as a raw
 * string that is parsed here with JSONObject. The progress bar and the disabled button cover the
 * call and are reset in both callbacks.
 */
package com.belratec.medq.Activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.NetworkCheck;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Registration form of the medQ Health Club (menu "medQ-Health Club"). It posts the form to
 * healthClubRegister, which needs no login token, and closes on status "1".
 */
public class HealthClubRegistrationActivity extends AppCompatActivity {
    private final String TAG = getClass().getSimpleName();
    private TextInputEditText et_name, et_address, et_phone, et_dob, et_age, et_suffering, et_illness, et_insurance;
    private ProgressBar progressBar;
    Button btn_register;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_club_registration);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        init();
    }

    private void init() {
        progressBar = findViewById(R.id.progressBar);
        et_name = findViewById(R.id.et_name);
        et_address = findViewById(R.id.et_address);
        et_phone = findViewById(R.id.et_phone);
        et_dob = findViewById(R.id.et_dob);
        et_age = findViewById(R.id.et_age);
        et_suffering = findViewById(R.id.et_suffering);
        et_illness = findViewById(R.id.et_illness);
        et_insurance = findViewById(R.id.et_insurance);
        btn_register = findViewById(R.id.btn_register);

        // The date of birth is picked, not typed.
        et_dob.setFocusable(false);
        // The picker opens on today's date each time. Its month is 0-based, hence the +1:
        // monthOfYear 2 and dayOfMonth 5 give "5-3-" followed by the year, with no zero padding.
        et_dob.setOnClickListener(view -> {
            final Calendar c = Calendar.getInstance();
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (datePicker, year, monthOfYear, dayOfMonth) ->
                            et_dob.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year),
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            datePickerDialog.show();
        });

        // Only the name is required; any other empty field is sent as "".
        btn_register.setOnClickListener(view -> {
            if (text(et_name).equals("")) {
                et_name.requestFocus();
                et_name.setError("Please fill this field..");
            } else if (!NetworkCheck.isConnect(getApplicationContext())) {
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            } else {
                register();
            }
        });
    }

    /**
     * A null Editable counts as empty, so callers always get a non-null, trimmed string.
     */
    private String text(TextInputEditText editText) {
        return editText.getText() == null ? "" : editText.getText().toString().trim();
    }

    private void register() {
        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled while the call is in flight, so a second tap can't send a
        // duplicate registration.
        btn_register.setEnabled(false);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.healthClubRegister(text(et_name), text(et_address), text(et_phone),
                text(et_dob), text(et_age), text(et_suffering), text(et_illness), text(et_insurance));
        // enqueue runs the request off the main thread, and on Android Retrofit delivers these
        // callbacks on the main thread, so they may touch the views.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                progressBar.setVisibility(View.INVISIBLE);
                btn_register.setEnabled(true);
                Log.e(TAG, "call-->" + call.request());
                if (response.body() != null) {
                    try {
                        // The message is shown whatever the status. getString throws when "status"
                        // is missing, which lands in the catch and keeps the form open; only "1"
                        // closes it.
                        JSONObject res = new JSONObject(response.body());
                        Toast.makeText(getApplicationContext(), res.optString("message"), Toast.LENGTH_SHORT).show();
                        if (res.getString("status").equals("1")) {
                            finish();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                btn_register.setEnabled(true);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void handleBackButton(View view) {
        finish();
    }
}
