/*
 * Fetches the signed-in patient's home-doctor bookings and shows them as a one-column list, or a
 * no-data placeholder. onCreate calls initial_setup first, which reads the saved token and wires
 * the views that fetch_data and its callbacks use, and only then fetches when a network is
 * available. fetch_data sends the token through Retrofit and receives the body as a raw string. It
 * parses that string by hand, and on status "1" passes the "data" object to populate_data, which
 * builds the models and installs a new MyBookingAdapter. Pull-to-refresh runs fetch_data again,
 * and a fling listener enables pulling only for vertical flings while online.
 */
package com.belratec.medq.Doctors.MyBooking_DocAtHome;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.Helpers;
import com.belratec.medq.Utils.NetworkCheck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MyBookingListActivity_DocAtHome extends AppCompatActivity {

    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_no_data;
    LinearLayout ll_content;
    TextView tv_page_title, tv_page_sub_title;

    private RecyclerView recyclerView;
    private ProgressBar progressBar;

    SwipeRefreshLayout swipe_refresh;

    MyBookingAdapter myBookingAdapter;

    String token = "";
    JSONObject jsonObject_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_booking_doctor_list_doc_at_home);

        // Keeps the soft keyboard hidden whenever this screen opens.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Has to run before fetch_data, because fetch_data reads token and swipe_refresh, and the
        // callbacks use the views assigned here.
        initial_setup();

        if(NetworkCheck.isConnect(getApplicationContext())){
            fetch_data();
        }else {
            // Offline at launch, the screen only shows this message; the list stays empty until a
            // later pull-to-refresh finds a network.
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initial_setup() {
        SharedPreferences pref = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // When no token was saved, the literal "token" is used instead, and the request is still
        // sent with it.
        token = pref.getString("token","token");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        // Replaces the progress bar's default spinner with the library's pulse animation.
        progressBar.setIndeterminateDrawable(multiplePulse);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);

        ll_content = findViewById(R.id.ll_content);

        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        iv_no_data = findViewById(R.id.iv_nodata);
        tv_no_data = findViewById(R.id.tv_nodata);

        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // The listener checks connectivity itself; when offline it must clear the spinner here,
        // since fetch_data, whose callbacks clear it, is not called.
        swipe_refresh.setOnRefreshListener(() -> {
            try {
                ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
                // A network that is still connecting counts as connected.
                boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                if (!isConnected){
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    swipe_refresh.setRefreshing(false);
                }else {
                    fetch_data();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        tv_page_title.setText("Doctor @ Home Booking");
        tv_page_sub_title.setText("Booking List");

        recyclerView = findViewById(R.id.recyclerView);

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {

                // A fling with no horizontal speed is purely vertical; only then is
                // pull-to-refresh enabled, and only while a network is up. Any sideways speed
                // disables it. Returning false leaves the fling to the RecyclerView's normal
                // handling.
                if (velocityX == 0){

                    try {
                        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        if (!isConnected){
                            Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                            swipe_refresh.setEnabled(false);
                        }else {
                            swipe_refresh.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    swipe_refresh.setEnabled(false);
                }

                return false;
            }
        });
    }

    private void fetch_data() {

        // Shows the refresh spinner for the whole request; both callbacks clear it.
        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        // With the scalars converter the body arrives as a plain String, which is parsed below
        // with org.json instead of a model converter.
        Api api = retrofit.create(Api.class);
        Call<String> call = api.getHomeDoctorBookingsByPatient(token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("response----","-->getHomeDoctorBookingsByPatient");

                Log.e("call-->","-->"+call.request());
                Log.e("response-->","-->"+response.body());

                // An HTTP error shows the placeholder. A successful reply with a null body leaves
                // the views as they were.
                if (response.isSuccessful()){
                    if (response.body()!=null){

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Status "1" loads the list, while "0" shows the server's message. Any
                            // other status, and any parse error (which is only logged), leave the
                            // current views unchanged.
                            if (jsonObject.getString("status").equals("1")){
                                jsonObject_data = new JSONObject();
                                jsonObject_data = jsonObject.getJSONObject("data");


                                // Receives the same "data" object that was just stored in the
                                // jsonObject_data field.
                                populate_data(jsonObject.getJSONObject("data"));
                            } else if (jsonObject.getString("status").equals("0")){

                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();

                            }

                        }catch (Exception e){
                            Log.e("ee-->", e.toString());
                        }

                    }
                }else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                // Runs after every branch above, so the spinner stops whether the reply was used
                // or not.
                if (swipe_refresh.isRefreshing()){
                    swipe_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->", "-->"+t.toString());

                if (swipe_refresh.isRefreshing()){
                    swipe_refresh.setRefreshing(false);
                }

                // A failed call, such as a timeout or no route to the server, hides the list and
                // shows the placeholder.
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds the booking list from data.bookings and picks which view to show. An empty array and
     * a missing or malformed "bookings" both end on the placeholder.
     */
    private void populate_data(JSONObject jsonObject_data) {

        // A fresh list and a new adapter are made on each fetch, so a refresh replaces the old
        // rows instead of adding to them.
        ArrayList<MyBookingModel> myBookingModelArrayList = new ArrayList<>();

        try {

            JSONArray jsonArray_bookings = jsonObject_data.getJSONArray("bookings");

            for (int i = 0; i < jsonArray_bookings.length(); i++){
                MyBookingModel myBookingModel = new MyBookingModel();
                JSONObject jsonObject = jsonArray_bookings.getJSONObject(i);

                // optString returns "" for an absent key, so a booking with missing fields still
                // shows, just with blanks.
                myBookingModel.setId(jsonObject.optString("id"));
                myBookingModel.setDate(jsonObject.optString("date"));
                myBookingModel.setFrom_time(jsonObject.optString("from_time"));
                myBookingModel.setTo_time(jsonObject.optString("to_time"));
                myBookingModel.setAppointment_no(jsonObject.optString("appointment_no"));
                myBookingModel.setAppointment_status(jsonObject.optString("appointment_status"));
                myBookingModel.setDoctor_id(jsonObject.optString("doctor_id"));
                myBookingModel.setDoctor_name(jsonObject.optString("doctor"));
                myBookingModel.setSpecialist(jsonObject.optString("specialist"));
                myBookingModel.setDoctor_image(jsonObject.optString("image"));

                myBookingModelArrayList.add(myBookingModel);
            }

            if(myBookingModelArrayList.size()>0) {
                recyclerView.setVisibility(View.VISIBLE);
                myBookingAdapter = new MyBookingAdapter(this, myBookingModelArrayList);
                recyclerView.setAdapter(myBookingAdapter);
                // A grid with a span count of 1 lays the cells out in a single column.
                recyclerView.setLayoutManager(new GridLayoutManager(MyBookingListActivity_DocAtHome.this, 1));

                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);

            } else {
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            Log.e("e-->","populate_data-->"+e.toString());
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Takes a View, the signature a layout's android:onClick attribute needs, and ignores it; it
     * performs the default back action.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
