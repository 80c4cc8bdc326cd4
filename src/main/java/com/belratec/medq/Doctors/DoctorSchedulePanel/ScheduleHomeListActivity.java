/*
 * Shows the schedule list for the saved token and keeps it current. The list loads on create and
 * on every resume, on swipe-to-refresh, and when the adapter calls back through refresh_list after
 * a delete. Each successful load builds a fresh ScheduleListAdapter from the latest schedule_list
 * array. A failed or empty load hides the content and shows the no-data placeholder. The floating
 * button opens AddDoctorScheduleActivity without extras, which puts that screen in add mode.
 */
package com.belratec.medq.Doctors.DoctorSchedulePanel;

import android.content.Context;
import android.content.Intent;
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.Helpers;
import com.belratec.medq.Utils.MyAppUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class ScheduleHomeListActivity extends AppCompatActivity {


    ScheduleListAdapter scheduleListAdapter;

    TextView tv_no_data, tv_page_title, tv_page_sub_title;
    ImageView iv_no_data;
    RelativeLayout placeholder_nodata;
    FloatingActionButton fab_add;
    LinearLayout ll_content;
    /**
     * Read once in initial_setup from shared preferences; if nothing is stored, the literal string
     * "token" is used.
     */
    String token = "";
    SwipeRefreshLayout swipe_refresh;
    private RecyclerView recyclerView;
    /**
     * Handed to each new adapter so that a row action can reload this list through fetch_data on
     * this activity instance.
     */
    refresh_list refresh = new refresh_list();
    private ProgressBar progressBar;
    /**
     * Set to the data object of the last fetch that returned status "1".
     */
    JSONObject jsonObject_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_home_list);
        // Keeps the soft keyboard closed when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initial_setup();
        if (MyAppUtils.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onResume() {
        // This also runs on return from AddDoctorScheduleActivity, so an added or edited entry
        // appears without a manual refresh.
        super.onResume();
        if (MyAppUtils.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
        }
    }

    private void initial_setup() {
        // The token is read before any fetch, since fetch_data sends this field.
        token = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getString("token", "token");
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(this.getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);
        ll_content = findViewById(R.id.ll_content);
        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        iv_no_data = findViewById(R.id.iv_nodata);
        tv_no_data = findViewById(R.id.tv_nodata);

        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // When offline, this path must stop the refresh spinner itself, because otherwise only
        // fetch_data's callbacks clear it.
        swipe_refresh.setOnRefreshListener(() -> {
            try {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                boolean isDeviceOnline = networkInfo != null && networkInfo.isConnectedOrConnecting();
                if (!isDeviceOnline) {
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    swipe_refresh.setRefreshing(false);
                } else {
                    fetch_data();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        });

        tv_page_title.setText("Doctor Schedules");
        tv_page_sub_title.setText("Schedule List");


        recyclerView = findViewById(R.id.recyclerView);
        // A fling with no horizontal speed enables pull-to-refresh when online; any horizontal
        // speed disables it until the next such fling. Returning false lets RecyclerView handle
        // the fling as usual.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0) {
                    if (MyAppUtils.isConnect(getApplicationContext())) {
                        swipe_refresh.setEnabled(true);
                    } else {
                        Toast.makeText(getApplicationContext(), MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
                        swipe_refresh.setEnabled(false);
                    }
                } else {
                    swipe_refresh.setEnabled(false);
                }
                return false;
            }
        });

        fab_add = findViewById(R.id.fab_add);
        // No extras are added, so AddDoctorScheduleActivity opens in add mode.
        fab_add.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), AddDoctorScheduleActivity.class);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void fetch_data() {
        // The swipe spinner doubles as the loading indicator, and both callbacks turn it off.
        swipe_refresh.setRefreshing(true);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        api.getScheduleByDoctor(token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("getScheduleByDoctor", "-->----------------------------");
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // Only a 2xx reply with a body is parsed. Status "1" rebuilds the list. Status "0"
                // only toasts the server message and leaves the previous list on screen. Any other
                // status, or a parse error, changes nothing visible.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            if (jsonObject.getString("status").equals("1")) {
                                jsonObject_data = new JSONObject();
                                jsonObject_data = jsonObject.getJSONObject("data");
                                populate_data(jsonObject.getJSONObject("data"));
                            } else if (jsonObject.getString("status").equals("0")) {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    // A non-2xx reply swaps the content for the no-data placeholder.
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A network failure shows the placeholder even if an earlier list was on screen.
                Log.e("t-->", "-->" + t.toString());
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Turns each entry of schedule_list into a ScheduleListModel. optString does not throw on a
     * missing key, so a row with absent fields is still listed. A missing schedule_list array or a
     * non-object entry throws JSONException, which shows the placeholder instead.
     */
    private void populate_data(JSONObject jsonObject_data) {
        ArrayList<ScheduleListModel> scheduleListModels = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject_data.getJSONArray("schedule_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                ScheduleListModel scheduleListModel = new ScheduleListModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                scheduleListModel.setId(jsonObject.optString("id"));
                scheduleListModel.setDate(jsonObject.optString("date"));
                scheduleListModel.setFrom_time(jsonObject.optString("from_time"));
                scheduleListModel.setTo_time(jsonObject.optString("to_time"));
                scheduleListModels.add(scheduleListModel);
            }
            if (scheduleListModels.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter and layout manager are set on each load, so the scroll position is
                // not kept across refreshes.
                scheduleListAdapter = new ScheduleListAdapter(ScheduleHomeListActivity.this, scheduleListModels, refresh);
                recyclerView.setAdapter(scheduleListAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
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

    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * An inner, non-static class, so refresh can reach fetch_data of the enclosing activity; the
     * adapter holds one of these to reload after a delete.
     */
    public class refresh_list {
        public void refresh() {
            fetch_data();
        }
    }
}
