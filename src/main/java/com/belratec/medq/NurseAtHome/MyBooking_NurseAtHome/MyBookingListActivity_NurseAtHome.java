/*
 * Shows the logged-in patient's nurse-at-home bookings. onCreate runs initial_setup, which reads
 * the stored token and wires the views, then calls fetch_data if a connection is reported;
 * swipe-to-refresh calls fetch_data again. fetch_data sends the token in an asynchronous Retrofit
 * call whose body arrives as a raw String. On status "1", the "data" object goes to populate_data,
 * which turns its "bookings" array into MyBookingModel rows and a new MyBookingAdapter. ll_content
 * and placeholder_nodata are switched as a pair, one shown and the other hidden. initial_setup
 * must run first because fetch_data and its callbacks use swipe_refresh and the layout views it
 * assigns.
 */
package com.belratec.medq.NurseAtHome.MyBooking_NurseAtHome;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

public class MyBookingListActivity_NurseAtHome extends AppCompatActivity {
    /**
     * Set in initial_setup from shared preferences; when no "token" key is stored, the literal
     * default "token" is what gets sent.
     */
    String token = "";
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    ImageView iv_no_data;
    TextView tv_page_title, tv_page_sub_title, tv_no_data;
    LinearLayout ll_content;
    SwipeRefreshLayout swipe_refresh;
    RelativeLayout placeholder_nodata;
    MyBookingAdapter myBookingAdapter;
    JSONObject jsonObject_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_booking_list_nurse_at_home);

        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initial_setup();

        // The first load runs only when NetworkCheck reports a connection; otherwise a toast is
        // shown and no request is made.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }

    }

    private void initial_setup() {
        // Reads the app-private preferences file named by Helpers.SHARED_PREF, where the token is
        // expected under the key "token".
        SharedPreferences sharedPref = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        token = sharedPref.getString("token", "token");

        Window window = this.getWindow();
        // setStatusBarColor below only takes effect when the window draws the system bar
        // backgrounds, so this flag comes first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        // Swaps the default indeterminate animation for the SpinKit MultiplePulse drawable.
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

        // When offline, the spinner is stopped here because fetch_data will not run. When online,
        // fetch_data turns the spinner on and its callbacks turn it off.
        swipe_refresh.setOnRefreshListener(() -> {
            try {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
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


        tv_page_title.setText("Nurse @ Home Booking");
        tv_page_sub_title.setText("Booking List");

        recyclerView = findViewById(R.id.recyclerView);


        // Pull-to-refresh is only enabled when the fling has no horizontal velocity and the network is up
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {

                // A zero horizontal velocity means a purely vertical fling; any sideways component
                // disables pull-to-refresh.
                if (velocityX == 0) {
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                        boolean isConnected = activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();

                        if (!isConnected) {
                            Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                            swipe_refresh.setEnabled(false);
                        } else {
                            swipe_refresh.setEnabled(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    swipe_refresh.setEnabled(false);
                }

                // Returning false leaves the fling to the RecyclerView's normal handling, so this
                // listener only toggles swipe_refresh.
                return false;
            }
        });

    }

    /**
     * Takes a View so it has the shape of a click handler, and runs the default back action.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    private void fetch_data() {
        // The spinner is shown at the start of every load; both onResponse and onFailure turn it
        // off.
        swipe_refresh.setRefreshing(true);
        // A new Retrofit instance is built on each call. The scalars converter returns the body as
        // a plain String, which is parsed by hand below.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create());

        Retrofit retrofit = builder.build();
        Api service = retrofit.create(Api.class);

        Call<String> call = service.getHomeNurseBookingsByPatient(token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("response----", "-->getHomeNurseBookingsByPatient");
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // A non-2xx response hides the list and shows the placeholder. A 2xx response with
                // a null body changes neither view.
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Status is compared as a string: "1" loads the list and "0" shows the
                            // server's message. Any other value, or a parse error caught below,
                            // leaves the views as they were.
                            if (jsonObject.getString("status").equals("1")) {

                                jsonObject_data = new JSONObject();
                                jsonObject_data = jsonObject.getJSONObject("data");

                                // If "data" is not a JSON object, the exception is caught below
                                // and only logged.
                                populate_data(jsonObject.getJSONObject("data"));

                            } else if (jsonObject.getString("status").equals("0")) {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                // Reached after every onResponse path, including the caught parse errors, so the
                // spinner never stays on after a response.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Covers transport errors such as no connection or a timeout; the list is hidden
                // and the placeholder shown.
                Log.e("t-->", "-->" + t.toString());
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });

    }


    private void populate_data(JSONObject data) {

        // Each load builds a fresh list, and the adapter is replaced rather than updated in place.
        ArrayList<MyBookingModel> myBookingModelsList = new ArrayList<>();
        try {
            JSONArray jsonArray_booking = data.getJSONArray("bookings");
            for (int i = 0; i < jsonArray_booking.length(); i++) {
                MyBookingModel currentModelObj = new MyBookingModel();
                JSONObject currentObj = jsonArray_booking.getJSONObject(i);
                // optString returns "" for a missing key. For example, a booking without
                // "appointment_no" reaches the adapter as "" and shows the dash placeholder, and a
                // missing status falls into the adapter's grey branch.
                currentModelObj.setId(currentObj.optString("id"));
                currentModelObj.setDate(currentObj.optString("date"));
                currentModelObj.setFrom_time(currentObj.optString("from_time"));
                currentModelObj.setTo_time(currentObj.optString("to_time"));
                currentModelObj.setAppointment_no(currentObj.optString("appointment_no"));
                currentModelObj.setAppointment_status(currentObj.optString("appointment_status"));
                currentModelObj.setNurse_id(currentObj.optString("nurse_id"));
                currentModelObj.setNurse(currentObj.optString("nurse"));
                currentModelObj.setImage(currentObj.optString("image"));

                myBookingModelsList.add(currentModelObj);
            }
            // An empty "bookings" array shows the no-data placeholder instead of the list.
            if (myBookingModelsList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                myBookingAdapter = new MyBookingAdapter(MyBookingListActivity_NurseAtHome.this, myBookingModelsList);
                recyclerView.setAdapter(myBookingAdapter);
                // A span count of 1 lays the bookings out as a single column.
                recyclerView.setLayoutManager(new GridLayoutManager(MyBookingListActivity_NurseAtHome.this, 1));
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            } else {
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            Log.e("e-->", "populate_data-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }
}
