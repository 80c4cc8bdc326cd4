/*
 * Shows a searchable list of emergency transport entries fetched from the server. onCreate sets up
 * the views and listeners, then fetches only if a network is present; otherwise it closes the
 * screen. fetch_data calls the emergency_list endpoint with the saved token, keeps the returned
 * array in jsonArray_data and passes it to populateRecycler, which builds MyModel objects and a
 * new MyAdapter. Typing in the search box runs filter over that same stored array, and
 * swipe-to-refresh repeats the fetch, replacing both the array and the adapter. Each branch that
 * changes ll_content and placeholder_nodata shows one of them and hides the other.
 */
package com.belratec.medq.Emergency.Transport;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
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

public class TransportListActivity extends AppCompatActivity {

    String token = "";
    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_page_title, tv_page_sub_title, tv_no_data;
    /**
     * Holds the last emergency_list array from a status "1" response; filter searches it, and it
     * stays null until such a response arrives.
     */
    JSONArray jsonArray_data;
    SwipeRefreshLayout swipe_refresh;
    EditText et_search;
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    MyAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_list);
        // Keeps the keyboard closed when the screen opens, even though the layout contains the
        // search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initial_setup();
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(this, "Please connect with a Network", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void initial_setup() {

        SharedPreferences sharedPref = getSharedPreferences(Helpers.SHARED_PREF,
                Context.MODE_PRIVATE);
        // Falls back to the literal string "token" when nothing is saved, so a request is still
        // sent.
        token = sharedPref.getString("token", "token");

        Window w = getWindow();
        // Drawing of system bar backgrounds must be enabled for setStatusBarColor to take effect.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(getResources().getColor(R.color.status_color_inner));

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
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // A refresh reuses fetch_data, which clears the spinner itself; without a network the
        // spinner is cleared here because nothing else would clear it.
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                Toast.makeText(TransportListActivity.this,
                        "Please connect with a Network", Toast.LENGTH_SHORT).show();
                swipe_refresh.setRefreshing(false);
            }
        });


        tv_page_title.setText("Emergency");
        tv_page_sub_title.setText("Explore");
        recyclerView = findViewById(R.id.recyclerView);

        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so each keystroke rebuilds the adapter from the stored
                // array.
                filter(editable.toString());
            }
        });


        // The enabled state set here persists until the next fling changes it, so after a fling
        // with any horizontal velocity or without a network, pull-to-refresh stays off until a
        // vertical fling with a network.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {

                // pull-to-refresh is only allowed for purely vertical flings with a network
                if (velocityX == 0) {

                    try {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        // With no active network the info is null, which counts as disconnected.
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                        if (isConnected) {
                            swipe_refresh.setEnabled(true);
                        } else {
                            Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                            swipe_refresh.setEnabled(false);
                        }
                    } catch (Exception e) {
                        // A failure here leaves swipe_refresh enabled or disabled as it was
                        // before.
                        e.printStackTrace();
                    }

                } else {
                    swipe_refresh.setEnabled(false);
                }


                // Returning false leaves the fling to RecyclerView's normal scrolling; this
                // listener only toggles swipe_refresh as a side effect.
                return false;
            }
        });


    }

    private void fetch_data() {
        // Shows the refresh spinner while the request runs; both callbacks clear it.
        swipe_refresh.setRefreshing(true);

        // The scalars converter returns the body as a raw String, which is parsed below with
        // org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api retrofitInterface = retrofit.create(Api.class);
        Call<String> call = retrofitInterface.emergency_list(token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // A body that is not JSON, or that lacks status or message, throws
                            // into the catch, which only logs and leaves the current views as they
                            // are.
                            JSONObject obj = new JSONObject(response.body());
                            String status = obj.getString("status");
                            String message = obj.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);
                            // Status "0" carries a message to show and no list; a status other
                            // than "0" or "1" changes no views.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);

                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = obj.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                jsonArray_data = new JSONArray();
                                // Stored in the field so that later searches can rebuild the list
                                // without another request.
                                jsonArray_data = jsonObject_data.getJSONArray("emergency_list");

                                populateRecycler(jsonArray_data);

                            }

                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());

                        }
                    }

                } else {
                    // A non-2xx reply shows the empty-state view, while a 2xx reply with no body
                    // changes nothing.
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);

                }

                // Runs after every response outcome, so the spinner and progress bar never stay up
                // once a reply arrives.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network errors and conversion failures end here, and the empty-state view is
                // shown.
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
     * Builds one MyModel per array entry and installs a new adapter. getString throws if a
     * required key is missing, so one bad entry discards the whole list and shows the empty state.
     * note and hospital_id use optString, so a missing key gives an empty string. Address is
     * always empty, so MyAdapter hides that line.
     */
    private void populateRecycler(JSONArray json_array) {

        ArrayList<MyModel> myModels = new ArrayList<>();

        try {
            for (int i = 0; i < json_array.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject object = json_array.getJSONObject(i);
                myModel.setId(object.getString("id"));
                myModel.setVehicle_no(object.getString("vehicle_no"));
                myModel.setVehicle_model(object.getString("vehicle_model"));
                myModel.setManufacture_year(object.getString("manufacture_year"));
                myModel.setVehicle_type(object.getString("vehicle_type"));
                myModel.setAddress("");
                myModel.setDriver_name(object.getString("driver_name"));
                myModel.setDriver_licence(object.getString("driver_licence"));
                myModel.setDriver_contact(object.getString("driver_contact"));
                myModel.setNote(object.optString("note"));
                myModel.setHospital_id(object.optString("hospital_id"));

                myModels.add(myModel);
            }

            // An empty array shows the no-data view instead of an empty list.
            if (myModels.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), myModels, progressBar);
                recyclerView.setAdapter(myAdapter);
                // A grid with one span lays the rows out in a single column.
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


    /**
     * Rebuilds the list from jsonArray_data, keeping only entries whose driver_name or
     * driver_contact contains the text, ignoring case; "an" matches a driver named "Anna". An
     * empty text matches every entry, so clearing the box restores the full list. No server call
     * is made. A missing required key in any entry hides the whole list.
     */
    private void filter(String text) {
        // Nothing loaded yet, so there is nothing to filter
        if (jsonArray_data == null) {
            return;
        }

        ArrayList<MyModel> myModels = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject object = jsonArray_data.getJSONObject(i);


                if (object.getString("driver_name").toLowerCase().contains(text.toLowerCase())
                        || object.getString("driver_contact").toLowerCase().contains(text.toLowerCase())
                ) {
                    myModel.setId(object.getString("id"));
                    myModel.setVehicle_no(object.getString("vehicle_no"));
                    myModel.setVehicle_model(object.getString("vehicle_model"));
                    myModel.setManufacture_year(object.getString("manufacture_year"));
                    myModel.setVehicle_type(object.getString("vehicle_type"));
                    myModel.setAddress("");
                    myModel.setDriver_name(object.getString("driver_name"));
                    myModel.setDriver_licence(object.getString("driver_licence"));
                    myModel.setDriver_contact(object.getString("driver_contact"));
                    myModel.setNote(object.optString("note"));
                    myModel.setHospital_id(object.optString("hospital_id"));

                    myModels.add(myModel);
                }

            }

            // As in populateRecycler, this branch makes recyclerView visible again after an empty
            // result hid it.
            if (myModels.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), myModels, progressBar);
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
     * Takes a View so it can serve as a click handler, and runs the default back handling.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }


}
