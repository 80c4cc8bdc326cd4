/*
 * Shows one doctor's header details and the bookable home-visit slots for a chosen day. onCreate
 * runs init to read the token and the passed DoctorsModel, then wires the date button and loads
 * today's slots. Each pick reruns fetch_data, which cancels any pending request, sends the date,
 * doctor id and token, and parses the raw JSON reply. populateBookingScheduleList turns the reply
 * into BookingScheduleModel rows for the list adapter. Every path switches between the list and
 * the no-data placeholder, so one of them is shown after each finished request.
 */
package com.belratec.medq.Doctors;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textview.MaterialTextView;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.Helpers;
import com.belratec.medq.Utils.NetworkCheck;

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

import soup.neumorphism.NeumorphImageView;

public class DoctorsAtHomeBookingActivity extends AppCompatActivity{
    ProgressBar progressBar;
    RelativeLayout placeholder_nodata;
    Button btn_date;
    NeumorphImageView civ_profile;
    MaterialTextView tv_name,tv_specialist,tv_qualification,tv_charge;
    /**
     * Filled in init from shared preferences, falling back to the literal "token" when none is
     * stored, and sent with every slot request.
     */
    String token="";
    DoctorsModel myModel;
    BookingScheduleAdapter_doc_at_home bookingScheduleAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds the button text in day-month-year form with no zero padding and is sent as the date
     * parameter; day 5 of month index 2 gives text starting "5-3-".
     */
    String sel_date="";
    // The slots request in flight; a new pick cancels it, so only the last picked day is shown.
    Call<String> slotsCall;
    //Date
    private int mYear, mMonth, mDay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before the first fetch_data, because that call reads myModel, progressBar,
        // recyclerView and placeholder_nodata, which init assigns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_at_home_booking);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();

        // Get Current Date
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        btn_date=findViewById(R.id.btn_date);

        // Calendar months count from 0, so one is added for display; the same text becomes
        // sel_date, keeping the request and the button in step.
        btn_date.setText(mDay + "-" + (mMonth + 1) + "-" + mYear);
        sel_date=btn_date.getText().toString();

        btn_date.setOnClickListener(view -> {
            DatePickerDialog datePickerDialog = new DatePickerDialog(DoctorsAtHomeBookingActivity.this,
                    (datePicker, year, monthOfYear, dayOfMonth) -> {
                        btn_date.setText(dayOfMonth + "-" + (monthOfYear + 1) + "-" + year);
                        mDay=dayOfMonth;
                        mMonth=monthOfYear;
                        mYear=year;
                        sel_date=btn_date.getText().toString();
                        // Without a connection only a toast is shown, and the list from the
                        // previous day stays on screen.
                        if (NetworkCheck.isConnect(getApplicationContext())) {
                            fetch_data();

                        } else {
                            Toast.makeText(DoctorsAtHomeBookingActivity.this, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                        }

                    }, mYear, mMonth, mDay);
            // Days before today cannot be chosen, while today stays within range.
            datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            datePickerDialog.show();
        });

        // Loads today's slots as soon as the screen opens.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();

        } else {
            Toast.makeText(DoctorsAtHomeBookingActivity.this, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }


    }

    private void init(){
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        this.token = sharedPreferences.getString("token", "token");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        change_status();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must supply the model under the key "myModel"; if it is missing, the getter
        // calls below throw a NullPointerException.
        myModel = (DoctorsModel) getIntent().getSerializableExtra("myModel"); //Get model Data

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle("Doctor @ Home Booking");

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        //Init view
        civ_profile=findViewById(R.id.civ_profile);
        Glide.with(this).asBitmap().load(myModel.getImage()).
                into(civ_profile);
        tv_name=findViewById(R.id.tv_name);
        tv_specialist=findViewById(R.id.tv_specialist);
        tv_qualification=findViewById(R.id.tv_qualification);

        //Set Data
        tv_name.setText(myModel.getName());
        tv_specialist.setText(myModel.getSpecialist());
        tv_qualification.setText(myModel.getQualification());

        recyclerView=findViewById(R.id.recyclerView);
        placeholder_nodata=findViewById(R.id.placeholder_nodata);

        tv_charge=findViewById(R.id.tv_charge);
        // A null or empty charge shows "- -" instead of a number.
        if(myModel.getCharge()!=null&&!myModel.getCharge().equals("")){
            tv_charge.setText("Consultation Charge : ₹ "+myModel.getCharge());
        }else{
            tv_charge.setText("Consultation Charge : ₹ "+"- -");
        }

    }

    //Request API

    private void fetch_data(){
        progressBar.setVisibility(View.VISIBLE);
        // The scalars converter hands back the raw body as a String, which is parsed by hand in
        // onResponse.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // Cancelling the pending call routes it to onFailure, where it returns early, so a slow
        // reply for an older date cannot overwrite the newer one.
        if(slotsCall!=null){
            slotsCall.cancel();
        }
        Call<String> call = api.getSlotsByHomeDoctor(sel_date,myModel.getId(),token);  //http call
        slotsCall=call;

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("getSlotsByHomeDoctor","-->getSlotsByHomeDoctor");
                Log.e("call-->","-->"+call.request());
                Log.e("response-->","-->"+response.body());
                // A successful response with a null body changes nothing but the progress bar, and
                // a status other than "1" or "0" leaves the visibility as it was.
                if(response.isSuccessful()){
                    if(response.body()!=null){
                        try {
                            //Success
                            JSONObject jsonObject=new JSONObject(response.body());

                            // Status "1" means "data" holds the slot array; the lines after the
                            // call show the list whatever populateBookingScheduleList decided.
                            if(jsonObject.getString("status").equals("1")){
                                populateBookingScheduleList(jsonObject.getJSONObject("data"));
                                placeholder_nodata.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);

                            }else if(jsonObject.getString("status").equals("0")){
                                Toast.makeText(getApplicationContext(),jsonObject.getString("message") , Toast.LENGTH_SHORT).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                recyclerView.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            // This catch covers a body that is not valid JSON or lacks "status",
                            // "message" or "data".
                            Log.e("ee-->",ex.toString());
                            placeholder_nodata.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }

                }else {
                    //Unsuccessful response
                    placeholder_nodata.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    Toast.makeText(DoctorsAtHomeBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();

                }
                // Reached on every onResponse path, so the spinner never stays up after a reply.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A call cancelled by a later pick leaves the screen to that pick's call.
                if(call.isCanceled()){
                    // Returning here also leaves the progress bar visible, as the newer call has
                    // already shown it.
                    return;
                }
                //Request failed
                progressBar.setVisibility(View.GONE );
                placeholder_nodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                Log.e("t-->","-->"+t.toString());
                Toast.makeText(DoctorsAtHomeBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Builds one BookingScheduleModel per slot, taking the doctor id from myModel rather than from
     * the reply; optString fills missing fields with an empty string.
     */
    private void populateBookingScheduleList(JSONObject jsonObject){
        ArrayList<BookingScheduleModel> myList = new ArrayList<>();
        BookingScheduleModel currentModel;
        try {
            // A missing "available_slots" key throws JSONException, which is handled by the catch
            // below with the same placeholder and toast.
            JSONArray jsonArray = jsonObject.getJSONArray("available_slots");
            for (int i = 0; i < jsonArray.length(); i++) {
                currentModel = new BookingScheduleModel();
                JSONObject jo_inside = jsonArray.getJSONObject(i);
                currentModel.setSchedule_id(jo_inside.optString("id"));
                currentModel.setDate(jo_inside.optString("date"));
                currentModel.setFrom_time(jo_inside.optString("from_time"));
                currentModel.setTo_time(jo_inside.optString("to_time"));
                currentModel.setDoctor_id(myModel.getId());
                currentModel.setDay_name(jo_inside.optString("day_name"));

                myList.add(currentModel);
            }

            // An empty array is treated like a server "no data" reply: a toast appears and the
            // placeholder is shown.
            if(myList.size()>0){
                placeholder_nodata.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                bookingScheduleAdapter=new BookingScheduleAdapter_doc_at_home(DoctorsAtHomeBookingActivity.this,myList);
                recyclerView.setAdapter(bookingScheduleAdapter);
                // A span count of 1 makes the grid a single-column list; the adapter and layout
                // manager are replaced on every load.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

            }else {
                Toast.makeText(DoctorsAtHomeBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();
                placeholder_nodata.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            Toast.makeText(DoctorsAtHomeBookingActivity.this, "No booking schedule available..", Toast.LENGTH_SHORT).show();
            placeholder_nodata.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            Log.e("e-->","populateDoctorList-->"+e.toString());
        }
    }

    private void change_status() {
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // the flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorAccent));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                // Up closes this screen and returns to whichever screen started it; super still
                // runs for the default handling.
                this.finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
