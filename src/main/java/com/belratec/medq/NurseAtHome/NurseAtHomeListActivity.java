/*
 * Shows a list of nurses near a saved or chosen location, lets the user narrow it by text, and
 * links logged-in users to their bookings. The activity reads a token and coordinates, then calls
 * one of two Retrofit endpoints depending on the launching intent's "from" extra. Each endpoint's
 * raw JSON array is kept in jsonArray_data and mapped to MyModel rows for the RecyclerView.
 * Picking a place in the location box replaces the coordinates and reloads through the same
 * endpoint choice, and the search box rebuilds the list from the stored array without a network
 * call.
 */
package com.belratec.medq.NurseAtHome;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belratec.medq.Network.Api;
import com.belratec.medq.NurseAtHome.MyBooking_NurseAtHome.MyBookingListActivity_NurseAtHome;
import com.belratec.medq.R;
import com.belratec.medq.Utils.AutoCompleteAdapter;
import com.belratec.medq.Utils.Helpers;
import com.belratec.medq.Utils.MyAppUtils;
import com.belratec.medq.Utils.NetworkCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Screen holding the nurse list, the text search box and the Places-backed location search.
 */
public class NurseAtHomeListActivity extends AppCompatActivity {

    MyAdapter myAdapter;
    private RecyclerView recyclerView;

    private ProgressBar progressBar;
    LinearLayout ll_content, ll_loc;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data, iv_search_by;
    TextView tv_no_data, tv_page_title, tv_page_sub_title;
    SwipeRefreshLayout swipe_refresh;

    EditText et_search;
    AutoCompleteTextView auto_location;

    AutoCompleteAdapter adapter;
    PlacesClient placesClient;

    /**
     * Token and coordinates start empty, are filled in initial_setup and are sent with every list
     * request; picking a place overwrites latitude and longitude.
     */
    String token = "", latitude = "", longitude = "";

    Toolbar toolbar_back;
    /**
     * Raw array from the last successful load; filter reads it, and it is set to null whenever a
     * load reports no data or fails, which makes filter a no-op.
     */
    JSONArray jsonArray_data;
    ExtendedFloatingActionButton eFab_booking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_at_home_list);

        // Keeps the keyboard closed when the screen opens, even though et_search could take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Views and listeners must be bound before any fetch, because both fetch methods touch
        // swipe_refresh and the content views straight away.
        initial_setup();

        if (NetworkCheck.isConnect(getApplicationContext())) {

            // A present "from" extra with any value other than "emergency_nurses" loads nothing;
            // only an intent without the extra falls through to the general list.
            if (getIntent().hasExtra("from")) {

                if (getIntent().getStringExtra("from").equals("emergency_nurses")) {

                    tv_page_title.setText("Emergency Nurses");
                    tv_page_sub_title.setText("Explore");

                    getEmergencyNurseList();

                }
            } else {
                fetch_data();
            }

        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads stored session values, binds views and wires listeners; the order matters because
     * later steps use placesClient and the views found earlier.
     */
    private void initial_setup() {

        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // Falls back to the literal "token" when no value has been stored, so the request still
        // carries a token parameter.
        token = sharedPreferences.getString("token", "token");


        latitude = MyAppUtils.getLatitude(getApplicationContext());
        longitude = MyAppUtils.getLongitude(getApplicationContext());

        Log.e("latitude-->", "-->" + latitude);
        Log.e("longitude-->", "-->" + longitude);

        // Setting this flag lets the window draw the system bar backgrounds, which
        // setStatusBarColor on the next line needs in order to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse pulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(pulse);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);
        tv_page_title.setText("Nurse At Home");
        tv_page_sub_title.setText("Explore");

        ll_content = findViewById(R.id.ll_content);
        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        iv_no_data = findViewById(R.id.iv_nodata);
        tv_no_data = findViewById(R.id.tv_nodata);

        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // Pull-to-refresh repeats onCreate's endpoint choice, and the new request reuses whatever
        // latitude and longitude are current, including ones chosen from the location box.
        swipe_refresh.setOnRefreshListener(() -> {

            if (NetworkCheck.isConnect(getApplicationContext())) {

                if (getIntent().hasExtra("from")) {

                    if (getIntent().getStringExtra("from").equals("emergency_nurses")) {

                        tv_page_title.setText("Emergency Nurses");
                        tv_page_sub_title.setText("Explore");

                        getEmergencyNurseList();

                    }

                } else {
                    fetch_data();
                }

            } else {
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                // Only the offline branch stops the spinner here; in the online branches the fetch
                // methods stop it once their callbacks run.
                swipe_refresh.setRefreshing(false);
            }
        });

        recyclerView = findViewById(R.id.recyclerView);

        auto_location = findViewById(R.id.auto_location);

        String apiKey = getString(R.string.api_key);

        // With an empty key the method ends here, so Places, the search box listener, the fling
        // listener, the bookings button, the location toggle and the autocomplete are never set up
        // on this screen.
        if (apiKey.isEmpty()) {
            return;
        }

        // Setup Places Client
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }

        // Create a new Places client instance
        placesClient = Places.createClient(this);

        et_search = findViewById(R.id.et_search);

        // Only afterTextChanged does work: every edit re-filters the stored list with the full
        // current text.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filter(editable.toString());
            }
        });

        // Links pull-to-refresh to fling direction: a purely vertical fling (velocityX zero)
        // enables it only when a network is connected, while any fling with a sideways component
        // disables it.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {

                if ((velocityX == 0)) {

                    try {

                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                        boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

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


                // Returning false leaves the fling unconsumed, so the RecyclerView still scrolls
                // normally.
                return false;
            }
        });

        eFab_booking = findViewById(R.id.eFab_booking);

        // The bookings button appears only for logged-in users, and it opens the bookings list
        // only while a connection is present.
        if (MyAppUtils.getIsLoggedIn(getApplicationContext())) {
            eFab_booking.setVisibility(View.VISIBLE);
            eFab_booking.setOnClickListener(v -> {

                if (NetworkCheck.isConnect(getApplicationContext())) {
                    startActivity(new Intent(getApplicationContext(), MyBookingListActivity_NurseAtHome.class));
                } else {
                    Toast.makeText(this, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            eFab_booking.setVisibility(View.GONE);
        }

        ll_loc = findViewById(R.id.ll_loc);
        ll_loc.setVisibility(View.GONE);

        toolbar_back = findViewById(R.id.toolbar_back);

        iv_search_by = findViewById(R.id.iv_search_by);
        // Swaps between the toolbar and the location bar, and changes the icon to show which
        // search mode a tap will switch to next.
        iv_search_by.setOnClickListener(v -> {

            if (ll_loc.getVisibility() == View.GONE) {

                toolbar_back.setVisibility(View.GONE);
                ll_loc.setVisibility(View.VISIBLE);

                iv_search_by.setImageDrawable(getResources().getDrawable(R.drawable.baseline_text_search));

            } else {

                toolbar_back.setVisibility(View.VISIBLE);
                ll_loc.setVisibility(View.GONE);

                iv_search_by.setImageDrawable(getResources().getDrawable(R.drawable.baseline_location_search));

            }
        });

        initAutoCompleteTextView();

    }

    /**
     * Connects the location box to Places autocomplete; choosing a suggestion fetches that place's
     * coordinates and reloads the list around them.
     */
    private void initAutoCompleteTextView() {

        // A threshold of 1 shows suggestions from the first typed character.
        auto_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_location.setAdapter(adapter);
        auto_location.setOnItemClickListener((adapterView, view, i, l) -> {

            try {

                // The adapter supplies the AutocompletePrediction at the tapped position; a null
                // item leaves placeId null, so no request is built and nothing changes.
                final AutocompletePrediction item = adapter.getItem(i);

                String placeId = null;
                if (item != null) {
                    placeId = item.getPlaceId();
                }

                // Specify the fields to return.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                FetchPlaceRequest request = null;

                if (placeId != null) {
                    request = FetchPlaceRequest.builder(placeId, placeFields).build();
                }

                if (request != null) {

                    placesClient.fetchPlace(request).addOnSuccessListener((response) -> {

                        Log.e("getName", "-->" + response.getPlace().getName());
                        Log.e("getAddress", "-->" + response.getPlace().getAddress());
                        Log.e("latitude", "-->" + Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                        Log.e("longitude", "-->" + Objects.requireNonNull(response.getPlace().getLatLng()).longitude);

                        // These overwrite the shared fields, so later refreshes and reloads also
                        // use the chosen place rather than the stored location.
                        latitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                        longitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).longitude);

                        if (NetworkCheck.isConnect(getApplicationContext())) {

                            if (getIntent().hasExtra("from")) {

                                if (getIntent().getStringExtra("from").equals("emergency_nurses")) {

                                    tv_page_title.setText("Emergency Nurses");
                                    tv_page_sub_title.setText("Explore");

                                    getEmergencyNurseList();
                                }

                            } else {
                                fetch_data();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                        }

                    }).addOnFailureListener(Throwable::printStackTrace);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Loads the emergency nurse list for the current coordinates and token, then updates the list
     * or the empty placeholder.
     */
    private void getEmergencyNurseList() {

        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<String> call = api.getEmergencyNurseList(latitude, longitude, token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                // A successful body with status "0" clears the data and shows the placeholder,
                // status "1" reads data.ResponseList, and any other status leaves the views
                // unchanged.
                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        try {

                            JSONObject jsonObject = new JSONObject(response.body());

                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // nodata

                            if (status.equals("0")) {

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                jsonArray_data = null;
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);

                            } else if (status.equals("1")) {

                                JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                jsonArray_data = new JSONArray();
                                jsonArray_data = jsonObject_data.getJSONArray("ResponseList");

                                populateRecycler(jsonArray_data);

                            }

                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }

                } else {

                    // An HTTP error status counts as no data, so the search box has nothing to
                    // filter.
                    jsonArray_data = null;
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                // Runs on every response path so the spinner started at the top of the method
                // always stops.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }

                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                Log.e("t-->", "-->" + t.toString());

                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }

                progressBar.setVisibility(View.INVISIBLE);
                jsonArray_data = null;
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Same flow as getEmergencyNurseList against the general nurses-at-home endpoint; the only
     * difference in parsing is that the array sits under data.nurses_at_home_list.
     */
    private void fetch_data() {

        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<String> call = api.nurses_at_home_list(latitude, longitude, token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {

                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                // Responses follow the same status rules: "0" clears and shows the placeholder,
                // "1" fills the list, other values change nothing.
                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        try {

                            JSONObject jsonObject = new JSONObject(response.body());

                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // nodata

                            if (status.equals("0")) {

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                jsonArray_data = null;
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);

                            } else if (status.equals("1")) {

                                JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                jsonArray_data = new JSONArray();
                                jsonArray_data = jsonObject_data.getJSONArray("nurses_at_home_list");

                                populateRecycler(jsonArray_data);

                            }

                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }

                } else {

                    // An HTTP error status clears the stored array, so later search text finds
                    // nothing to filter.
                    jsonArray_data = null;
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }

                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {

                // On failure the spinner stops and the placeholder replaces the list, as in the
                // emergency variant.
                Log.e("t-->", "-->" + t.toString());

                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }

                progressBar.setVisibility(View.INVISIBLE);
                jsonArray_data = null;
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Turns each array entry into a MyModel and installs a new adapter, or shows the placeholder
     * when there are no rows.
     */
    private void populateRecycler(JSONArray jsonArray) {

        ArrayList<MyModel> list = new ArrayList<>();

        try {

            for (int i = 0; i < jsonArray.length(); i++) {

                MyModel myModel = new MyModel();
                // Every field read with getString is required: one missing key in any entry throws
                // JSONException, and the whole list falls to the placeholder in the catch below.
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                myModel.setId(jsonObject.getString("id"));
                myModel.setName(jsonObject.getString("name"));
                myModel.setEmail(jsonObject.getString("email"));
                myModel.setPhone(jsonObject.getString("phone"));
                myModel.setImage(jsonObject.getString("image"));
                myModel.setAddress(jsonObject.getString("address"));
                myModel.setCode(jsonObject.getString("code"));
                myModel.setIs_active(jsonObject.getString("is_active"));
                myModel.setLatitude(jsonObject.getString("latitude"));
                myModel.setLongitude(jsonObject.getString("longitude"));
                myModel.setCharge(jsonObject.getString("charge"));
                myModel.setLocation(jsonObject.getString("location"));

                // optString returns an empty string for a missing rating or comment, so those two
                // fields never fail the parse.
                myModel.setUser_rating(jsonObject.optString("user_rating"));
                myModel.setUser_comment(jsonObject.optString("user_comment"));

                list.add(myModel);
            }

            // An empty array from a "1" status still ends on the placeholder rather than an empty
            // list.
            if (list.size() > 0) {

                myAdapter = new MyAdapter(getApplicationContext(), list, progressBar);
                recyclerView.setAdapter(myAdapter);
                // A one-column GridLayoutManager lays the rows out as a plain vertical list.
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
     * Rebuilds the visible list from jsonArray_data using case-insensitive substring matching,
     * without any network call.
     */
    private void filter(String text) {

        // nothing loaded yet, or the last load failed, so nothing to filter
        if (jsonArray_data == null) {
            return;
        }

        ArrayList<MyModel> list = new ArrayList<>();

        try {

            for (int i = 0; i < jsonArray_data.length(); i++) {

                MyModel myModel = new MyModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);

                // A row is kept when its name, phone or email contains the text. For example, "98"
                // keeps any entry whose phone holds 98, and empty text matches every entry because
                // contains("") is true, so clearing the box restores the full list.
                if (jsonObject.getString("name").toLowerCase().contains(text.toLowerCase()) ||
                        jsonObject.getString("phone").toLowerCase().contains(text.toLowerCase()) ||
                        jsonObject.getString("email").toLowerCase().contains(text.toLowerCase())) {

                    // Matching entries are mapped with the same required and optional keys as in
                    // populateRecycler, so a missing key aborts the whole filter.
                    myModel.setId(jsonObject.getString("id"));
                    myModel.setName(jsonObject.getString("name"));
                    myModel.setEmail(jsonObject.getString("email"));
                    myModel.setPhone(jsonObject.getString("phone"));
                    myModel.setImage(jsonObject.getString("image"));
                    myModel.setAddress(jsonObject.getString("address"));
                    myModel.setCode(jsonObject.getString("code"));
                    myModel.setIs_active(jsonObject.getString("is_active"));
                    myModel.setLatitude(jsonObject.getString("latitude"));
                    myModel.setLongitude(jsonObject.getString("longitude"));
                    myModel.setCharge(jsonObject.getString("charge"));
                    myModel.setLocation(jsonObject.getString("location"));

                    myModel.setUser_rating(jsonObject.optString("user_rating"));
                    myModel.setUser_comment(jsonObject.optString("user_comment"));

                    list.add(myModel);

                }

            }

            // When nothing matches, the placeholder replaces the list until the text changes
            // again.
            if (list.size() > 0) {

                myAdapter = new MyAdapter(getApplicationContext(), list, progressBar);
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
     * Runs the superclass's default back behaviour, which closes this screen when nothing else
     * handles it.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
