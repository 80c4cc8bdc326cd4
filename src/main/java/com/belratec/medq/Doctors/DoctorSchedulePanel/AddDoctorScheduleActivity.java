/*
 * Lets a doctor create or edit one schedule entry made of a date and a from/to time, picked
 * through Android date and time dialogs and kept only as the text of three labels. init fills the
 * labels with the current date and time and wires up the pickers and the submit button. When the
 * intent carries an "edit" extra equal to "edit", init then overwrites the labels with the
 * ScheduleListModel passed as "dma". On submit, the mere presence of the "edit" extra chooses
 * between updateSchedule and addSchedule. Both read the label text as is, send it with the auth
 * token through Retrofit, and close the screen when the JSON reply has status "1".
 */
package com.belratec.medq.Doctors.DoctorSchedulePanel;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.MultiplePulse;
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

public class AddDoctorScheduleActivity extends AppCompatActivity {
    LinearLayout ll_date, ll_f_time, ll_t_time;
    TextView tv_date, tv_f_time, tv_t_time;
    Button signUpBtn;
    ScheduleListModel scheduleListModel;
    /**
     * Date parts are kept as Calendar gives them, so mMonth is 0-based and is shown as mMonth + 1.
     * mHour is turned into a 12-hour value in init and only feeds the first labels.
     */
    private int mMonth, mYear, mDay, mHour, mMinute;
    /**
     * Shown while a request is in flight and hidden again in both Retrofit callbacks.
     */
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_add_schdeule);

        // The layout must be set first, since initProgressBar and init look up their views in it.
        initProgressBar();
        init();

    }

    private void init() {
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        // Today's date is both the default label text and the date the picker first opens on.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);


        ll_date = findViewById(R.id.ll_date);
        ll_f_time = findViewById(R.id.ll_f_time);
        ll_t_time = findViewById(R.id.ll_t_time);

        tv_date = findViewById(R.id.tv_date);
        // No zero padding is added, so day 5 of Calendar month 2 shows as "5-3-" followed by the
        // year. This text is what the server receives.
        tv_date.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);

        // Each tap builds a new dialog seeded from mYear, mMonth and mDay, which the callback
        // updates, so reopening starts at the last picked date. In edit mode the label shows the
        // stored date, but these fields still hold today's, so the dialog opens on today.
        ll_date.setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(AddDoctorScheduleActivity.this,
                    (datePicker, year, monthOfYear, dayOfMonth) -> {
                        tv_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        mDay = dayOfMonth;
                        mMonth = 0;
                        mMonth = monthOfYear;
                        mYear = year;
                    }, mYear, mMonth, mDay);
            datePickerDialog.show();
        });


        // ct keeps the raw 24-hour hour, which the time pickers read after mHour has been turned
        // into a 12-hour value.
        final Calendar ct = Calendar.getInstance();
        mHour = ct.get(Calendar.HOUR_OF_DAY);
        mMinute = ct.get(Calendar.MINUTE);

        // Convert the 24-hour clock to a 12-hour display with AM/PM
        String mer = "AM";
        // For example, hour 0 becomes 12 AM, 12 stays 12 PM, and 15 becomes 3 PM; hours 1 to 11
        // keep AM.
        if (mHour == 0) {
            mHour += 12;
            mer = "AM";
        } else if (mHour == 12) {
            mer = "PM";
        } else if (mHour > 12) {
            mHour -= 12;
            mer = "PM";
        }

        tv_f_time = findViewById(R.id.tv_f_time);
        tv_t_time = findViewById(R.id.tv_t_time);

        // Minutes are not padded, so five past nine in the morning shows as "9:5 AM", and that
        // text is sent unchanged.
        tv_f_time.setText(mHour + ":" + mMinute + " " + mer);
        tv_t_time.setText(mHour + ":" + mMinute + " " + mer);
        // The time pickers only change the labels and never write back to mHour or mMinute, so
        // both always open at the time captured in init. TimePickerDialog takes the hour as 0-23,
        // so they get the 24-hour hour, not the 12-hour mHour.
        ll_f_time.setOnClickListener(view -> {
            TimePickerDialog timePickerDialog = new TimePickerDialog(AddDoctorScheduleActivity.this, (timePicker, hourOfDay, minute) -> {

                String mer1 = "AM";
                // Same 24-to-12 conversion as in init: hourOfDay 0 shows as 12 AM and 13 as 1 PM.
                if (hourOfDay == 0) {
                    hourOfDay += 12;
                    mer1 = "AM";
                } else if (hourOfDay == 12) {
                    mer1 = "PM";
                } else if (hourOfDay > 12) {
                    hourOfDay -= 12;
                    mer1 = "PM";
                }
                tv_f_time.setText(hourOfDay + ":" + minute + " " + mer1);
            }, ct.get(Calendar.HOUR_OF_DAY), mMinute, false);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });

        ll_t_time.setOnClickListener(view -> {
            TimePickerDialog timePickerDialog = new TimePickerDialog(AddDoctorScheduleActivity.this, (timePicker, hourOfDay, minute) -> {
                String mer2 = "AM";
                if (hourOfDay == 0) {
                    hourOfDay += 12;
                    mer2 = "AM";
                } else if (hourOfDay == 12) {
                    mer2 = "PM";
                } else if (hourOfDay > 12) {
                    hourOfDay -= 12;
                    mer2 = "PM";
                }
                tv_t_time.setText(hourOfDay + ":" + minute + " " + mer2);
            }, ct.get(Calendar.HOUR_OF_DAY), mMinute, false);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        });


        signUpBtn = findViewById(R.id.signUpBtn);
        // The mode depends only on whether an "edit" extra exists, while the pre-fill below also
        // needs its value to be "edit". The two checks agree for the intent built by
        // ScheduleListAdapter and for the extra-free intent from ScheduleHomeListActivity.
        signUpBtn.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                if (getIntent().hasExtra("edit")) {
                    updateSchedule();
                } else {
                    addSchedule();
                }
            } else {
                Toast.makeText(AddDoctorScheduleActivity.this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });

        // Edit mode replaces the default labels with the stored values, so a field the user does
        // not touch is resent exactly as the server supplied it. scheduleListModel is set only
        // here, and updateSchedule reads its id.
        if (getIntent().hasExtra("edit")) {
            if (getIntent().getStringExtra("edit").equals("edit")) {
                scheduleListModel = (ScheduleListModel) getIntent().getSerializableExtra("dma");
                tv_date.setText(scheduleListModel.getDate());
                tv_f_time.setText(scheduleListModel.getFrom_time());
                tv_t_time.setText(scheduleListModel.getTo_time());
                signUpBtn.setText("Update Schedule");
            }
        }

    }

    /**
     * Builds a Retrofit client that returns the raw body as a String, sends the three label texts
     * and the auth token, and parses the reply itself with org.json.
     */
    private void addSchedule() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        Log.e("addSchedule", "tv_date-->" + tv_date.getText().toString());
        Log.e("addSchedule", "tv_f_time-->" + tv_f_time.getText().toString());
        Log.e("addSchedule", "tv_t_time-->" + tv_t_time.getText().toString());

        api.addSchedule(tv_date.getText().toString(), tv_f_time.getText().toString(), tv_t_time.getText().toString(),
                MyAppUtils.getAuthToken(getApplicationContext())).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("addSchedule", "call-->" + call.request());
                Log.e("addSchedule", "response-->" + response.body());
                // A null body, which Retrofit gives for a non-2xx reply, leaves the screen open
                // with only the spinner hidden. Otherwise status "1" closes the screen, and the
                // server's message is toasted in either case.
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("status").equals("1")) {
                            // finish does not stop this callback, so the toast below still appears
                            // as the screen closes.
                            finish();
                        }
                        Toast.makeText(AddDoctorScheduleActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("addSchedule", "t-->" + t.toString());
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Same request and reply handling as addSchedule, but it also sends the entry id from
     * scheduleListModel, so it can run only after edit mode has filled that field.
     */
    private void updateSchedule() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        Log.e("updateSchedule", "getId-->" + scheduleListModel.getId());
        Log.e("updateSchedule", "tv_date-->" + tv_date.getText().toString());
        Log.e("updateSchedule", "tv_f_time-->" + tv_f_time.getText().toString());
        Log.e("updateSchedule", "tv_t_time-->" + tv_t_time.getText().toString());

        api.updateSchedule(scheduleListModel.getId(), tv_date.getText().toString(), tv_f_time.getText().toString(),
                tv_t_time.getText().toString(), MyAppUtils.getAuthToken(getApplicationContext())).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("updateSchedule", "call-->" + call.request());
                Log.e("updateSchedule", "response-->" + response.body());
                if (response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("status").equals("1")) {
                            finish();
                        }
                        Toast.makeText(AddDoctorScheduleActivity.this, jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("addSchedule", "t-->" + t.toString());
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Network Error", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Swaps the default spinner for the SpinKit MultiplePulse animation; it needs the layout
     * already set.
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
    }

    /**
     * Goes back through the default back handling; the View argument is not used.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
