/*
 * Collects a name, email, gender, a second spinner selection and a date, then registers the user
 * by sending these with the phone number and OTP carried in from OTPActivity. init reads role_id,
 * copies each spinner's choice into sel_gender and sel_bg, seeds the date text with today and lets
 * a date picker replace it. The button requires only a non-empty name before calling signUp.
 * signUp uses Retrofit with the scalars converter, so the reply arrives as a raw String and is
 * parsed with JSONObject; on status "1" it stores the token, login flag and role through
 * MyAppUtils and opens MainActivity.
 */
package com.belratec.medq.Activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.material.textfield.TextInputEditText;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.MyAppUtils;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SignUpActivity extends AppCompatActivity {

    private TextInputEditText tv_name, tv_email;
    Button signUpBtn;
    Spinner spn_gender, spn_bg;
    /**
     * The last chosen date, with mMonth zero-based as in Calendar; reopening the picker starts
     * from these values.
     */
    private int mYear, mMonth, mDay;
    TextView tv_date;
    private ProgressBar progressBar;
    ImageView btn_date;
    /**
     * Sent to the server as-is, so it stays "" only if the spinner never reports a selection.
     */
    String sel_gender = "";
    String sel_bg = "";
    String role_id = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        initProgressBar();
        init();
    }

    private void init() {
        role_id = getIntent().getStringExtra("role_id");
        tv_name = findViewById(R.id.tv_name);
        tv_email = findViewById(R.id.tv_email);

        spn_gender = findViewById(R.id.spn_gender);
        spn_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sel_gender = spn_gender.getSelectedItem().toString();
                Log.e("sel_gender-->", "-->" + sel_gender);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        spn_bg = findViewById(R.id.spn_bg);
        spn_bg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sel_bg = spn_bg.getSelectedItem().toString();
                Log.e("sel_bg-->", "-->" + sel_bg);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // date picker
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, which is why the text below adds 1.
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        tv_date = findViewById(R.id.tv_date);
        tv_date.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);

        // The date text is fully disabled so that only the picker can change it.
        tv_date.setFocusable(false);
        tv_date.setClickable(false);
        tv_date.setActivated(false);
        tv_date.setEnabled(false);

        btn_date = findViewById(R.id.btn_date);

        // The dialog opens at mYear/mMonth/mDay, so after one pick it reopens at the chosen date.
        btn_date.setOnClickListener(view -> {

            // Launch Date Picker Dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                    (datePicker, year, monthOfYear, dayOfMonth) -> {

                // The date is written unpadded as day-month-year: day 5 with month index 0 shows
                // as "5-1-" followed by the year, and this exact text is what signUp sends.
                tv_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                mDay = dayOfMonth;
                mMonth = 0;
                mMonth = monthOfYear;
                mYear = year;
            }, mYear, mMonth, mDay);
            datePickerDialog.show();
        });

        signUpBtn = findViewById(R.id.signUpBtn);
        signUpBtn.setOnClickListener(view -> {
            // Only the name is validated; an empty email or an unchanged date is sent as-is.
            if (tv_name.getText().toString().equals("")) {
                tv_name.requestFocus();
                tv_name.setError("Please fill this field..");
            } else {
                signUp();
            }
        });
    }

    private void signUp() {
        progressBar.setVisibility(View.VISIBLE);
        // A new Retrofit instance is built on every sign-up attempt; ScalarsConverterFactory lets
        // the call return the body as a plain String.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api service = retrofit.create(Api.class);
        // The phone sent is the country code and number joined with no separator, matching how
        // OTPActivity displays them.
        service.appRegister(getIntent().getStringExtra("ccp1_code") + getIntent().getStringExtra("phone"), tv_name.getText().toString(),
                tv_email.getText().toString(),
                sel_bg,
                sel_gender,
                tv_date.getText().toString(),
                getIntent().getStringExtra("otp")).enqueue(new Callback<String>() {

                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Retrofit gives a null body for non-2xx replies, so in that case no toast
                        // appears and only the spinner is hidden.
                        if (response.body() != null) {
                            try {
                                Log.e("signUp", "response received");
                                JSONObject jresponse = new JSONObject(response.body());
                                // getString throws JSONException when "status", "auth_token" or
                                // "message" is missing, which leads to the server-error toast.
                                if (jresponse.getString("status").equals("1")) {
                                    MyAppUtils.setAuthToken(jresponse.getString("auth_token"), getApplicationContext());
                                    MyAppUtils.setLoggedIn("1", getApplicationContext());
                                    MyAppUtils.setRoleID(role_id, getApplicationContext());
                                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                                    intent.putExtra("sign", "sign");
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(intent);
                                    finish();
                                }
                                // The server's message is shown for every parsed reply, whether it
                                // reports success or failure.
                                Toast.makeText(SignUpActivity.this, jresponse.getString("message"), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(SignUpActivity.this, "Server Error..Try again..", Toast.LENGTH_SHORT).show();
                            }
                        }
                        // Runs after every response, so the spinner is hidden even when the body
                        // was null.
                        progressBar.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        progressBar.setVisibility(View.INVISIBLE);
                        Toast.makeText(SignUpActivity.this.getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        Circle circleDrawable = new Circle();
        progressBar.setIndeterminateDrawable(circleDrawable);
    }

    /**
     * Takes a View so it can serve as a click handler, and performs the normal back action.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
