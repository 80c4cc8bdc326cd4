/*
 * Shows a searchable list of emergency contacts fetched from the server. onCreate sets up the
 * views and, if online, calls getEmergencyPharmacyList, which pull-to-refresh also runs. That
 * method requests the list as a raw string, parses the JSON, caches the entries array in
 * jsonArray_data and binds MyModel rows through a new MyAdapter. Each edit of the search box runs
 * filter, which rebuilds the rows from that cached array without another request. Responses and
 * searches switch the screen between ll_content, which holds the list, and the placeholder_nodata
 * view.
 */
package com.belratec.medq.Emergency.EmergencyList;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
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
import com.belratec.medq.Utils.MyAppUtils;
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

public class EmergencyListActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    TextView tv_page_title, tv_page_sub_title, tv_no_data;
    ImageView iv_no_data;
    RelativeLayout placeholder_nodata;
    SwipeRefreshLayout swipe_refresh;
    EditText et_search;
    LinearLayout ll_content;
    /**
     * Sent as the location arguments of the list request; nothing in this class assigns them after
     * initialisation.
     */
    String latitude = "", longitude = "";

    private RecyclerView recyclerView;
    /**
     * Replaced by a new instance after every successful load and every search, and then set on the
     * RecyclerView.
     */
    MyAdapter myAdapter;
    /**
     * Raw "ResponseList" from the last status "1" response. Searches rebuild rows from it without
     * another request. It stays null until the first such response.
     */
    JSONArray jsonArray_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_list_main);
        // Keeps the keyboard closed when the screen opens, even though et_search could take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before the fetch, because getEmergencyPharmacyList immediately calls
        // swipe_refresh.setRefreshing and its callback uses the views found here.
        initial_setup();
        if (NetworkCheck.isConnect(getApplicationContext())) {
            getEmergencyPharmacyList();
        } else {
            // When the device is offline at launch, no request is made and jsonArray_data stays
            // null, so searching does nothing until a later refresh succeeds.
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initial_setup() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        // The MultiplePulse drawable replaces the default spinner, and each request callback hides
        // the bar when it finishes.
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
        // Pull-to-refresh repeats the connectivity check from onCreate before requesting the list
        // again.
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                getEmergencyPharmacyList();
            } else {
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });
        tv_page_title.setText("Emergency Contact");
        tv_page_sub_title.setText("Choose Emergency Contact");


        recyclerView = findViewById(R.id.recyclerView);
        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, final int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs once per edit, so every keystroke rebuilds the list from the cache.
                // Clearing the box passes "", and every name contains "", so all rows return.
                filter(editable.toString());
            }
        });

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // Pull-to-refresh is only allowed while not flinging horizontally and online
                if (velocityX == 0) {
                    if (NetworkCheck.isConnect(getApplicationContext())) {
                        swipe_refresh.setEnabled(true);
                    } else {
                        swipe_refresh.setEnabled(false);
                        Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                    }
                } else
                    swipe_refresh.setEnabled(false);
                // Returning false lets RecyclerView carry out its own fling. A horizontal fling
                // disables refresh until a later fling with zero horizontal velocity occurs while
                // the device is online.
                return false;
            }
        });
    }

    /**
     * Loads the emergency list. It shows the refresh indicator first, and every onResponse or
     * onFailure path stops the indicator and hides progressBar.
     */
    private void getEmergencyPharmacyList() {
        swipe_refresh.setRefreshing(true);
        // The scalars converter delivers the body as a plain String, which is then parsed by hand
        // with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build();

        Api service = retrofit.create(Api.class);
        // Sends the latitude and longitude fields together with the stored auth token.
        Call<String> call = service.getEmergencyPharmacyList(latitude, longitude,
                MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                // A successful HTTP response with a null body changes no views and only stops the
                // progress indicators below.
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        try {
                            JSONObject jsonRootObject = new JSONObject(response.body());
                            String status = jsonRootObject.getString("status");
                            String message = jsonRootObject.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // Status "0" shows the server's message and the placeholder. A status
                            // other than "0" or "1" leaves the views as they were.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = jsonRootObject.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                // If "ResponseList" is missing, the next line throws. The cache
                                // is then left as this empty array, so later searches show the
                                // placeholder.
                                jsonArray_data = new JSONArray();
                                jsonArray_data = jsonObject_data.getJSONArray("ResponseList");

                                ArrayList<MyModel> arrayList = new ArrayList<>();
                                try {
                                    // Each entry must have "id", "name", "phone" and "logo". If
                                    // one is missing, the inner catch shows the placeholder, but
                                    // jsonArray_data already holds the new array, so later
                                    // searches hit the same missing field.
                                    for (int i = 0; i < jsonArray_data.length(); i++) {
                                        MyModel model = new MyModel();
                                        JSONObject jsonObject = jsonArray_data.getJSONObject(i);

                                        model.setId(jsonObject.getString("id"));
                                        model.setName(jsonObject.getString("name"));
                                        model.setPhone(jsonObject.getString("phone"));
                                        model.setIcon(jsonObject.getString("logo"));
                                        arrayList.add(model);
                                    }
                                    if (arrayList.size() > 0) {
                                        myAdapter = new MyAdapter(getApplicationContext(), arrayList, progressBar);
                                        recyclerView.setAdapter(myAdapter);
                                        // A span count of 1 gives a single-column list.
                                        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                                        recyclerView.setVisibility(View.VISIBLE);
                                        ll_content.setVisibility(View.VISIBLE);
                                        placeholder_nodata.setVisibility(View.GONE);
                                    } else {
                                        recyclerView.setVisibility(View.GONE);
                                        ll_content.setVisibility(View.GONE);
                                        placeholder_nodata.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    Log.e("e-->", "populateRecycler-->" + e.toString());
                                    ll_content.setVisibility(View.GONE);
                                    placeholder_nodata.setVisibility(View.VISIBLE);
                                }
                            }

                        } catch (Exception e) {
                            // Covers a body that is not JSON and a missing "status", "message",
                            // "data" or "ResponseList". The error is only logged and the views
                            // keep their previous state.
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                // Reached after every onResponse branch, including the ones that only log.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("tttt-->", "-->" + t.toString());
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds the rows from jsonArray_data, keeping entries whose name or phone contains the
     * text, ignoring case. For example, "ph" keeps "Pharma One", and "12" keeps phone "0123".
     */
    private void filter(String text) {
        // Nothing loaded yet, so there is nothing to filter
        if (jsonArray_data == null) {
            return;
        }
        ArrayList<MyModel> filteredNames = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel model = new MyModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);

                // The phone is read only when the name does not match. For a match, all four
                // fields are read, so a missing "logo" sends the search to the catch below.
                if (jsonObject.getString("name").toLowerCase().contains(text.toLowerCase())
                        || jsonObject.getString("phone").toLowerCase().contains(text.toLowerCase())) {
                    model.setId(jsonObject.getString("id"));
                    model.setName(jsonObject.getString("name"));
                    model.setPhone(jsonObject.getString("phone"));
                    model.setIcon(jsonObject.getString("logo"));
                    filteredNames.add(model);
                }
            }
            if (filteredNames.size() > 0) {
                // A new adapter is built for each search rather than updating the existing one.
                myAdapter = new MyAdapter(getApplicationContext(), filteredNames, progressBar);
                recyclerView.setAdapter(myAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            Log.e("e-->", "populateRecycler-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The View parameter matches the click-handler signature and is not used.
     */
    public void handleBackButton(View v) {
        super.onBackPressed();
    }
}
