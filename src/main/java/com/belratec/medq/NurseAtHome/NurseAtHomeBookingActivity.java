/*
 * Shows one nurse's profile, a date picker, the nurse's free slots for the chosen day and a form
 * to rate the nurse. MyAdapter passes the nurse in as the "currentModel" extra. onCreate runs
 * init, which reads that model and the saved token and wires the views. It then sets sel_date to
 * today and calls fetch_data. Each later date pick overwrites sel_date and calls fetch_data again,
 * cancelling the request still held in slotsCall. A successful reply goes through
 * populateBookingScheduleList, which builds the slot rows and a new
 * BookingScheduleAdapter_nurse_at_home; booking a slot happens inside that adapter. rate_nurse
 * sends the rating and comment separately.
 */
package com.belratec.medq.NurseAtHome;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textview.MaterialTextView;
import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.Helpers;
import com.belratec.medq.Utils.MyAppUtils;
import com.belratec.medq.Utils.NetworkCheck;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphImageView;

public class NurseAtHomeBookingActivity extends AppCompatActivity {

    /**
     * The nurse shown on this screen, set once in init from the intent. Its id is used for the
     * slot request, for every slot row and for rating.
     */
    MyModel myModel;
    ProgressBar progressBar;
    NeumorphImageView civ_profile;
    MaterialTextView tv_name, tv_phone, email;

    private RecyclerView recyclerView;

    BookingScheduleAdapter_nurse_at_home bookingScheduleAdapter;

    RelativeLayout placeholder_nodata;
    /**
     * Filled in init from shared preferences and sent with each slot request.
     */
    String token = "";
    /**
     * The date last shown on the date button. The picker opens on these values, so it reopens on
     * the previous choice.
     */
    private int mDay, mMonth, mYear;
    Button btn_date;
    /**
     * The date text sent to the server, always copied from the date button so the two match.
     */
    String sel_date = "";
    // The slots request in flight; a new pick cancels it, so only the last picked day is shown.
    Call<String> slotsCall;
    MaterialTextView tv_charge;
    RatingBar rb_user_rating;
    EditText et_user_comment;
    NeumorphButton btn_user_comment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_at_home_booking);
        // Keeps the keyboard closed when the screen opens, even though the comment field can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run before fetch_data, because init sets myModel, the token and the progress, list
        // and placeholder views that the request and its callbacks use.
        init();
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);

        btn_date = findViewById(R.id.btn_date);
        // The month from Calendar starts at 0, hence the +1. Day 5 of zero-based month 2 shows as
        // "5-3-" followed by the year, with no zero padding.
        btn_date.setText("" + mDay + "-" + (mMonth + 1) + "-" + mYear);
        sel_date = btn_date.getText().toString();
        btn_date.setOnClickListener(v -> {
            DatePickerDialog mDatePicker;
            mDatePicker = new DatePickerDialog(NurseAtHomeBookingActivity.this, (datepicker, selectedyear, selectedmonth, selectedday) -> {
                btn_date.setText("" + selectedday + "-" + (selectedmonth + 1) + "-" + selectedyear);
                mDay = selectedday;
                mMonth = selectedmonth;
                mYear = selectedyear;
                sel_date = btn_date.getText().toString();
                // A pick only refetches when NetworkCheck reports a connection; otherwise the new
                // date is shown and kept but the list still holds the last day's slots.
                if (NetworkCheck.isConnect(getApplicationContext())) {
                    fetch_data();
                } else
                    Toast.makeText(NurseAtHomeBookingActivity.this, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }, mYear, mMonth, mDay);
            // The earliest pickable moment is now less one second, so today stays selectable and
            // past days are disabled.
            mDatePicker.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            mDatePicker.show();
        });
        // Loads today's slots on opening, using the sel_date set just above.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else
            Toast.makeText(NurseAtHomeBookingActivity.this, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
    }

    private void init() {

        SharedPreferences prefs = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        token = prefs.getString("token", "token");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        change_status();

        // Shows the up arrow, which onOptionsItemSelected turns into finish.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Cast back to MyModel from the extra that MyAdapter.gotoNext puts under the same key.
        myModel = (MyModel) getIntent().getSerializableExtra("currentModel");
        ((CollapsingToolbarLayout) findViewById(R.id.toolbar_layout)).setTitle("Nurse @ Home Booking");

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        civ_profile = findViewById(R.id.civ_profile);
        Glide.with(NurseAtHomeBookingActivity.this)
                .asBitmap()
                .load(myModel.getImage()).into(civ_profile);

        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        email = findViewById(R.id.email);
        tv_name.setText(myModel.getName());
        tv_phone.setText(myModel.getPhone());
        email.setText(myModel.getEmail());


        recyclerView = findViewById(R.id.recyclerView);
        placeholder_nodata = findViewById(R.id.placeholder_nodata);

        tv_charge = findViewById(R.id.tv_charge);
        // Both null and empty charges show the dashed text instead of a price.
        if (myModel.getCharge() != null && !myModel.getCharge().equals("")) {
            tv_charge.setText("Nursing Charge : ₹ " + myModel.getCharge());
        } else {
            tv_charge.setText("Nursing Charge : ₹ - -");
        }

        rb_user_rating = findViewById(R.id.rb_user_rating);
        et_user_comment = findViewById(R.id.et_user_comment);
        btn_user_comment = findViewById(R.id.btn_user_comment);

        // Float.parseFloat throws on a null or non-numeric rating, and the catch then sets the bar
        // to 0. The comment text is set first, so it is kept even when the rating fails.
        try {
            et_user_comment.setText(myModel.getUser_comment());
            Log.e("getRating-->", "-->" + myModel.getUser_rating());
            Log.e("getUser_comment-->", "-->" + myModel.getUser_comment());
            rb_user_rating.setRating(Float.parseFloat(myModel.getUser_rating()));
        } catch (Exception e) {
            rb_user_rating.setRating(0);
            e.printStackTrace();
        }
        // Rating needs both a connection and a login. A user who is not logged in is sent to
        // LoginActivity instead of posting.
        btn_user_comment.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                if (MyAppUtils.getIsLoggedIn(getApplicationContext())) {
                    rate_nurse();
                } else {
                    Toasty.info(getApplicationContext(), MyAppUtils.please_login_message(), Toast.LENGTH_SHORT, true).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            } else {
                Toast.makeText(NurseAtHomeBookingActivity.this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Shows the spinner, cancels any earlier slot request and sends one for sel_date and this
     * nurse. The reply decides whether the slot list or the no-data placeholder is visible. Every
     * path out of onResponse hides the spinner; onFailure hides it only for calls that were not
     * cancelled.
     */
    private void fetch_data() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api app_api = retrofit.create(Api.class);
        // The date is sent as the date parameter, in the d-M-yyyy form built above.
        String date = sel_date;
        String nurse_id = myModel.getId();

        if (slotsCall != null) {
            slotsCall.cancel();
        }
        Call<String> call = app_api.getSlotsByHomeNurse(date, nurse_id, token);
        // Stored so the next fetch_data can cancel this call before sending its own.
        slotsCall = call;
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("getSlotsByHomeNurse", "-->getSlotsByHomeNurse");
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // With "status" equal to "1" the "data" object is turned into rows.
                            // With "0" the server's message is shown along with the placeholder.
                            // Any other status leaves both views as they were.
                            if (jsonObject.getString("status").equals("1")) {
                                populateBookingScheduleList(jsonObject.getJSONObject("data"));
                                placeholder_nodata.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            } else if (jsonObject.getString("status").equals("0")) {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                            placeholder_nodata.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                } else {
                    placeholder_nodata.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(NurseAtHomeBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // A call cancelled by a later pick leaves the screen to that pick's call.
                if (call.isCanceled()) {
                    return;
                }
                // Reached only for real failures; a cancelled call returns above and leaves the
                // spinner to the newer call.
                progressBar.setVisibility(View.GONE);


                placeholder_nodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Log.e("t-->", "-->" + t.toString());
                Toast.makeText(NurseAtHomeBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Turns each entry of "available_slots" into a BookingScheduleModel. optString gives an empty
     * string for a missing key, so a partial entry still becomes a row. An empty array shows the
     * placeholder and a toast; a missing array or non-object entry lands in the catch, which does
     * the same.
     */
    private void populateBookingScheduleList(JSONObject data) {
        ArrayList<BookingScheduleModel> bookingScheduleModels = new ArrayList<>();
        try {
            JSONArray jsonArray = data.getJSONArray("available_slots");
            for (int i = 0; i < jsonArray.length(); i++) {
                BookingScheduleModel bookingScheduleModel = new BookingScheduleModel();
                JSONObject singleData = jsonArray.getJSONObject(i);
                bookingScheduleModel.setSchedule_id(singleData.optString("id"));
                bookingScheduleModel.setDate(singleData.optString("date"));
                bookingScheduleModel.setFrom_time(singleData.optString("from_time"));
                bookingScheduleModel.setTo_time(singleData.optString("to_time"));
                // Slot entries are tagged with this screen's nurse id, which the adapter sends
                // when booking.
                bookingScheduleModel.setNurse_id(myModel.getId());
                bookingScheduleModel.setDay_name(singleData.optString("day_name"));
                bookingScheduleModels.add(bookingScheduleModel);
            }

            if (bookingScheduleModels.size() > 0) {
                placeholder_nodata.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A fresh adapter replaces the old one on each successful fetch, so rows from an
                // earlier date are dropped.
                bookingScheduleAdapter = new BookingScheduleAdapter_nurse_at_home(NurseAtHomeBookingActivity.this, bookingScheduleModels);
                recyclerView.setAdapter(bookingScheduleAdapter);
                // One span makes the grid a single-column list.
                recyclerView.setLayoutManager(new GridLayoutManager(NurseAtHomeBookingActivity.this, 1));
            } else {
                Toast.makeText(NurseAtHomeBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();
                placeholder_nodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Toast.makeText(NurseAtHomeBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();
            placeholder_nodata.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Log.e("e-->", "populateDoctorList-->" + e.toString());
        }
    }

    /**
     * Posts the bar's rating and the comment text for this nurse. It uses the token from
     * MyAppUtils.getAuthToken, not the token field.
     */
    private void rate_nurse() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api app_api = retrofit.create(Api.class);

        // The float rating becomes its string form, so 4 stars is sent as "4.0" and 4.5 as "4.5".
        Call<String> call = app_api.rate_nurse(rb_user_rating.getRating() + "", et_user_comment.getText().toString(), myModel.getId(), MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                String status = "";
                String message = "";
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            status = jsonObject.getString("status");
                            message = jsonObject.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // A "0" status shows an error toast and a "1" status shows a success
                            // toast, both with the server's message.
                            if (status.equals("0")) {
                                Toasty.error(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                            } else if (status.equals("1")) {

                                Toasty.success(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();

                            }
                            // Closes the keyboard once a reply with both "status" and "message"
                            // was read, whatever the status. Parse errors skip this and are only
                            // logged.
                            CoordinatorLayout layout_whole = findViewById(R.id.layout_whole);
                            hideKeyboardFrom(getApplicationContext(), layout_whole);
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("t-->", "-->" + t.toString());
            }
        });
    }

    /**
     * Closes the soft keyboard through the window that holds the given view. Any attached view of
     * the screen will do.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void change_status() {
        Window window = getWindow();
        // This flag must be set for setStatusBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow set in init has the id android.R.id.home, so it closes this screen and
        // returns to the list.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
