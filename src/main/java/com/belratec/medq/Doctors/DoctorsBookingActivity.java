/*
 * Shows one doctor's booking schedule. The doctor arrives as a serialized DoctorsModel extra, and
 * its image, name, specialty, qualification and charge fill the header. A Retrofit call then
 * fetches that doctor's schedule as a raw JSON string. init() must run before fetch_data(),
 * because the request reads the doctor id from myModel and the stored token, and the callback
 * writes into the progress bar and list that init() looks up. A reply with status "1" becomes
 * BookingScheduleModel rows in a one-column list. A status of "0", a transport failure, an empty
 * schedule or a bad schedule array shows a toast and closes the screen.
 */
package com.belratec.medq.Doctors;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textview.MaterialTextView;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.Helpers;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import soup.neumorphism.NeumorphImageView;

public class DoctorsBookingActivity extends AppCompatActivity {

    NeumorphImageView civ_profile;
    MaterialTextView tv_specialist, tv_qualification, tv_name;
    DoctorsModel myModel;
    /**
     * Read from shared preferences in init() and sent with the schedule request.
     */
    String token = "";
    private RecyclerView recyclerView;
    BookingScheduleAdapter bookingScheduleAdapter;
    MaterialTextView tv_charge;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_booking);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();

        fetch_data();
    }

    private void init() {
        SharedPreferences pref = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // When no token is stored, the literal string "token" is used, so the request still goes
        // out with that value rather than an empty one.
        this.token = pref.getString("token", "token");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        change_status();
        // This depends on setSupportActionBar() above; without that call getSupportActionBar()
        // would return null here. The up arrow it shows is handled in onOptionsItemSelected().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must put a DoctorsModel under the key "myModel". The lines below and
        // fetch_data() use it with no null check.
        myModel = (DoctorsModel) getIntent().getSerializableExtra("myModel");

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle("Doctor Booking");

        progressBar = findViewById(R.id.progressBar);
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        civ_profile = findViewById(R.id.civ_profile);
        Glide.with(this)
                .asBitmap()
                .load(myModel.getImage())
                .into(civ_profile);

        tv_name = findViewById(R.id.tv_name);
        tv_specialist = findViewById(R.id.tv_specialist);
        tv_qualification = findViewById(R.id.tv_qualification);

        tv_name.setText(myModel.getName());
        tv_specialist.setText(myModel.getSpecialist());
        tv_qualification.setText(myModel.getQualification());

        recyclerView = findViewById(R.id.recyclerView);

        tv_charge = findViewById(R.id.tv_charge);

        // A null or empty charge shows placeholder dashes instead of a bare rupee sign.
        if (myModel.getCharge() != null && !myModel.getCharge().equals("")) {
            tv_charge.setText("Consultation Charge : \u20B9 " + myModel.getCharge());
        } else {
            tv_charge.setText("Consultation Charge : \u20B9 - -");
        }
    }

    private void fetch_data() {
        // The bar is shown before the request and hidden in both callbacks, on every path through
        // onResponse.
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api retrofitAPI = retrofit.create(Api.class);
        Call<String> call = retrofitAPI.getScheduleByDoctorID(myModel.getId(), token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("doctor_list", "-->" + "doctor_list");
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject mainObj = new JSONObject(response.body());
                            String status = mainObj.getString("status");

                            // Status is compared as a string. Any value other than "1" or "0"
                            // leaves the screen open with no list and no message.
                            if (status.equals("1")) {
                                JSONObject dataObj = mainObj.getJSONObject("data");
                                populateBookingScheduleList(dataObj);
                            } else if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), mainObj.getString("message"), Toast.LENGTH_SHORT).show();
                                finish();
                            }

                        } catch (Exception e) {
                            // A parse error shows the same toast as a non-2xx reply. The screen
                            // stays open with an empty list.
                            Log.e("ee-->", e.toString());
                            Toast.makeText(DoctorsBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();
                        }
                    }

                } else {
                    // A non-2xx reply only shows a toast and keeps the screen open, while
                    // onFailure also closes it.
                    Toast.makeText(DoctorsBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.GONE);
                Log.e("t-->", "-->" + t.toString());
                Toast.makeText(DoctorsBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    /**
     * Builds rows only from the "in_hospital" array of data; any other keys are ignored.
     */
    private void populateBookingScheduleList(JSONObject dataobj) {
        ArrayList<BookingScheduleModel> mList = new ArrayList<>();
        try {
            JSONArray schedule = dataobj.getJSONArray("in_hospital");

            for (int j = 0; j < schedule.length(); j++) {
                BookingScheduleModel scheduleModel = new BookingScheduleModel();
                JSONObject job = schedule.getJSONObject(j);
                // optString yields an empty string for a missing key, so an entry that lacks a
                // field still becomes a row instead of failing the whole list.
                scheduleModel.setSchedule_id(job.optString("id"));
                scheduleModel.setDate(job.optString("date"));
                scheduleModel.setFrom_time(job.optString("from_time"));
                scheduleModel.setTo_time(job.optString("to_time"));
                mList.add(scheduleModel);
            }

            // An empty array counts as no schedule. For example {"in_hospital":[]} shows the toast
            // and closes the screen without ever showing the list.
            if (mList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                bookingScheduleAdapter = new BookingScheduleAdapter(DoctorsBookingActivity.this, mList);
                recyclerView.setAdapter(bookingScheduleAdapter);
                // With a span count of 1, the grid lays its rows out as a single vertical column.
                RecyclerView.LayoutManager recyclerViewlayoutManager = new GridLayoutManager(DoctorsBookingActivity.this, 1);
                recyclerView.setLayoutManager(recyclerViewlayoutManager);
            } else {
                Toast.makeText(DoctorsBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();
                finish();
            }

        } catch (JSONException e) {
            // Reached when data has no "in_hospital" array or an element is not an object. It is
            // handled the same way as an empty schedule.
            Toast.makeText(DoctorsBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();
            finish();
            Log.e("e-->", "populateDoctorList-->" + e.toString());
        }

    }

    private void change_status() {
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // that flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources()
                .getColor(R.color.colorAccent));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The toolbar's up arrow just closes this screen, and the item is still passed on to the
        // superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
