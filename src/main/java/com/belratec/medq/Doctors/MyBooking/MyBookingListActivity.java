/*
 * Lists bookings fetched with a token saved in shared preferences. On start it checks for a
 * network and closes with a toast if there is none; otherwise it requests the bookings and fills a
 * RecyclerView through MyBookingAdapter. fetch_data turns the swipe spinner on and its callbacks
 * turn it off. populate_data turns the JSON into models and switches between the content area and
 * a no-data placeholder. Pull-to-refresh repeats the same network check and fetch, and the list's
 * fling listener decides whether pull-to-refresh stays enabled.
 */
package com.belratec.medq.Doctors.MyBooking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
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

public class MyBookingListActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    SwipeRefreshLayout swipe_refresh;
    /**
     * Filled by initial_setup, which onCreate runs before any fetch can use it.
     */
    String token="";
    private RecyclerView recyclerView;
    TextView tv_page_title,tv_page_sub_title,tv_no_data;
    RelativeLayout placeholder_nodata;
    LinearLayout ll_content;
    ImageView iv_no_data;
    MyBookingAdapter myBookingAdapter;
    JSONObject jsonObject_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_booking_doctor_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Views and the token must be ready before fetch_data, which uses swipe_refresh and token.
        initial_setup();
        try{
            ConnectivityManager conMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo returns null when there is no default network, so the null
            // check has to come first.
            boolean isConnected = (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting());
            if (!isConnected){
                Toast.makeText(getApplicationContext(),"Please connect to Network",Toast.LENGTH_SHORT).show();
                // Without a network the screen closes at once and no request is made.
                finish();
            }else {
                fetch_data();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    private void initial_setup() {
        // If no token was stored, the literal "token" is the default and is what gets sent to the
        // server.
        token = getSharedPreferences(Helpers.SHARED_PREF,MODE_PRIVATE).getString("token","token");
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        progressBar = findViewById(R.id.progressBar);
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);
        ll_content = findViewById(R.id.ll_content);
        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        iv_no_data = findViewById(R.id.iv_nodata);
        tv_no_data = findViewById(R.id.tv_nodata);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,android.R.color.holo_green_light,android.R.color.holo_orange_light);

        // Pull-to-refresh repeats onCreate's network check, but when offline it only stops the
        // spinner instead of closing the screen.
        swipe_refresh.setOnRefreshListener(() -> {
            try {
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                boolean isConnected = (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting());
                if (!isConnected) {
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    swipe_refresh.setRefreshing(false);
                } else {
                    fetch_data();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        tv_page_title.setText("Doctor Booking");
        tv_page_sub_title.setText("Booking List");
        recyclerView = findViewById(R.id.recyclerView);

        // Returning false keeps RecyclerView's own fling. A fling with velocityX 0 re-enables
        // pull-to-refresh only when a network is present, and any other fling disables it. Once
        // disabled, it stays off until a later zero-velocityX fling finds a network.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0) {
                    try {
                        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        boolean isConnected = (conMgr.getActiveNetworkInfo() != null && conMgr.getActiveNetworkInfo().isConnectedOrConnecting());
                        if (!isConnected) {
                            Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                            swipe_refresh.setEnabled(false);
                        }else {
                            swipe_refresh.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    swipe_refresh.setEnabled(false);
                }
                return false;
            }
        });

    }

    private void fetch_data(){
        // The spinner starts here, and every callback path below stops it, even when the body is
        // missing or the status is unknown.
        swipe_refresh.setRefreshing(true);
        // A fresh Retrofit client is built on each fetch; the scalars converter hands the body
        // over as a raw String, which is then parsed with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.getBookingsByPatient(token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("getBookingsByPatient","-->getBookingsByPatient");
                Log.e("call-->","-->"+call.request());
                Log.e("response-->","-->"+response.body());
                // Only HTTP 2xx responses are parsed; any other code hides the list and shows the
                // placeholder.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Status "1" means there are bookings to show and "0" shows the
                            // server's message. Any other status, a null body or a parse error
                            // leaves the views as they were.
                            if (jsonObject.getString("status").equals("1")){
                                jsonObject_data = new JSONObject();
                                jsonObject_data = jsonObject.getJSONObject("data");
                                // A missing "data" object throws here and is caught below without
                                // touching the views.
                                populate_data(jsonObject.getJSONObject("data"));
                            }else if (jsonObject.getString("status").equals("0")){
                                Toast.makeText(getApplicationContext(),jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("ee-->",e.toString());
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }
            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->","-->"+t.toString());
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });

    }

    private void populate_data(JSONObject o) {
        // A new list is built for each response, so a refresh replaces the rows rather than adding
        // to them.
        ArrayList<MyBookingModel> dataList = new ArrayList<MyBookingModel>();
        try {
            // A missing "bookings" array throws and is handled by the catch below as no data.
            JSONArray bookings = o.getJSONArray("bookings");
            for (int i = 0; i < bookings.length(); i++) {
                MyBookingModel m = new MyBookingModel();
                JSONObject jsonObjectData = bookings.getJSONObject(i);
                // optString returns "" for absent keys, so a booking with missing fields still
                // becomes a model. The doctor's name and image come from the "name" and "image"
                // keys.
                m.setId(jsonObjectData.optString("id"));
                m.setDate(jsonObjectData.optString("date"));
                m.setFrom_time(jsonObjectData.optString("from_time"));
                m.setTo_time(jsonObjectData.optString("to_time"));
                m.setAppointment_no(jsonObjectData.optString("appointment_no"));
                m.setAppointment_status(jsonObjectData.optString("appointment_status"));
                m.setDoctor_id(jsonObjectData.optString("doctor_id"));
                m.setDoctor_name(jsonObjectData.optString("name"));
                m.setSpecialist(jsonObjectData.optString("specialist"));
                m.setDoctor_image(jsonObjectData.optString("image"));
                dataList.add(m);
            }
            // Each non-empty response gets a new adapter, and a one-span GridLayoutManager lays
            // the rows out as a single column. For example, a "bookings" array of three objects
            // gives three cells, while an empty array shows the placeholder.
            if (dataList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                myBookingAdapter = new MyBookingAdapter(this, dataList);
                recyclerView.setAdapter(myBookingAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            }else {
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
     * Takes a View so it can serve as a click callback; it runs the activity's default back
     * handling.
     */
    public void handleBackButton(View view){
        super.onBackPressed();
    }
}
