/*
 * Shows a single-column list of doctors from the backend, either for one specialization or as the
 * emergency list, chosen by the "from" intent extra. Each load goes through Retrofit as a raw
 * string and is parsed with org.json. On status "1" the "data" object is kept in jsonObject_data
 * and passed to populateDoctorList, which builds the models and the adapter; filter() later
 * rebuilds the adapter from that stored object as the user types. The same "from" dispatch runs on
 * create, on pull-to-refresh and after a place is picked in the location box, where the picked
 * coordinates replace the stored ones before the reload. Each load turns the swipe indicator on at
 * the start, and its response or failure callback turns it off.
 */
package com.belratec.medq.Doctors;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belratec.medq.Doctors.MyBooking.MyBookingListActivity;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Specialization.SpecializationModel;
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

public class DoctorsListActivity extends AppCompatActivity {

    private ProgressBar progressBar;
    TextView tv_page_title, tv_page_sub_title;
    EditText et_search;
    private RecyclerView recyclerView;
    DoctorsAdapter doctorsAdapter;
    LinearLayout ll_content;

    SwipeRefreshLayout swipe_refresh;

    // for specialization model
    SpecializationModel specializationModel;

    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_no_data;

    /**
     * Holds the "data" object of the last successful load. It stays null until then, goes back to
     * null when a load fails, and filter() treats null as "nothing loaded".
     */
    JSONObject jsonObject_data;
    ExtendedFloatingActionButton eFab_booking;
    Toolbar toolbar_back;
    ImageView iv_search_by;
    LinearLayout ll_loc;
    AutoCompleteTextView auto_location;

    /**
     * Read from shared preferences in initial_setup; when no token is saved, the literal "token"
     * is used instead, and it is sent with every list request.
     */
    String token = "";
    /**
     * Both start from MyAppUtils and are replaced by the coordinates of a place picked in
     * auto_location; they are sent as strings with every list request.
     */
    String latitude = "", longitude = "";

    /**
     * Created in initial_setup only when the API key string is non-empty; the autocomplete adapter
     * and the place lookup share this one client.
     */
    PlacesClient placesClient;
    /**
     * Supplies predictions to auto_location; the click handler reads the chosen prediction back
     * from it by position.
     */
    AutoCompleteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list);
        // Keeps the soft keyboard hidden when the screen opens, so it appears only after the user
        // taps a text field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Setup must run first, because the loads below use swipe_refresh, the bound views, and
        // the token and coordinates that initial_setup reads.
        initial_setup();
        if (NetworkCheck.isConnect(getApplicationContext())) {
            // With no "from" extra nothing is loaded; a value other than the two checked below
            // also loads nothing.
            if (getIntent().hasExtra("from")) {
                if (getIntent().getStringExtra("from").equals("specialization")) {
                    // The model has to be set before fetch_data, which sends its id.
                    specializationModel = (SpecializationModel) getIntent().getSerializableExtra("specializationModel");
                    fetch_data();
                } else if (getIntent().getStringExtra("from").equals("emergency_doctors")) {
                    getEmergencyDoctorList();
                }
            }
        } else {
            // Offline, only a toast is shown; the user can still pull to refresh once connected.
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the stored token and coordinates, binds the views, and wires the refresh, search,
     * fling, booking and location-toggle listeners in that order.
     */
    private void initial_setup() {
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "token");
        latitude = MyAppUtils.getLatitude(getApplicationContext());
        longitude = MyAppUtils.getLongitude(getApplicationContext());
        Log.e("latitude-->", "-->" + latitude);
        Log.e("longitude-->", "-->" + longitude);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        // The MultiplePulse sprite replaces the bar's default indeterminate animation.
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);
        ll_content = findViewById(R.id.ll_content);

        auto_location = findViewById(R.id.auto_location);

        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        iv_no_data = findViewById(R.id.iv_nodata);
        tv_no_data = findViewById(R.id.tv_nodata);

        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);

        // Repeats the onCreate dispatch, so a pull reloads whichever list the screen was opened
        // for; the load clears the indicator itself, so only the offline branch turns it off here.
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                if (getIntent().hasExtra("from")) {
                    if (getIntent().getStringExtra("from").equals("specialization")) {
                        specializationModel = (SpecializationModel) getIntent().getSerializableExtra("specializationModel");
                        fetch_data();
                    } else if (getIntent().getStringExtra("from").equals("emergency_doctors")) {
                        getEmergencyDoctorList();
                    }
                }
            } else {
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        tv_page_title.setText("Doctors");
        tv_page_sub_title.setText("Choose a Doctor");

        recyclerView = findViewById(R.id.recyclerView);

        String apiKey = getString(R.string.api_key);

        // With an empty key the method stops here. placesClient and et_search then stay unset, and
        // the search, fling, booking, location-toggle and autocomplete wiring below never runs.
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
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, deletions included; an empty string matches every entry, so
                // clearing the box shows the full stored list again.
                filter(editable.toString());
            }
        });

        // A fling with no horizontal speed counts as vertical and re-enables pull-to-refresh when
        // online. Any horizontal fling disables it until the next vertical one.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0) {
                    if (NetworkCheck.isConnect(getApplicationContext())) {
                        swipe_refresh.setEnabled(true);
                    } else {
                        swipe_refresh.setEnabled(false);
                        Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    swipe_refresh.setEnabled(false);
                }
                // Returning false leaves the fling to the RecyclerView's normal scrolling.
                return false;
            }
        });

        eFab_booking = findViewById(R.id.eFab_booking);
        // The booking button is shown and clickable only for a logged-in user; otherwise it is
        // removed from the layout.
        if (MyAppUtils.getIsLoggedIn(getApplicationContext())) {
            eFab_booking.setVisibility(View.VISIBLE);
            eFab_booking.setOnClickListener(view -> {
                if (NetworkCheck.isConnect(getApplicationContext())) {
                    startActivity(new Intent(getApplicationContext(), MyBookingListActivity.class));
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
        // Each tap flips the toolbar and the location bar and swaps the icon to match; ll_loc
        // starts GONE above, so the first tap opens the location bar.
        iv_search_by.setOnClickListener(view -> {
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
     * Suggestions start after one typed character; picking one looks up that place's coordinates
     * and reloads the current list around them.
     */
    private void initAutoCompleteTextView() {
        auto_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_location.setAdapter(adapter);

        auto_location.setOnItemClickListener((parent, view, position, id) -> {
            try {
                AutocompletePrediction item = adapter.getItem(position);
                // A null item leaves placeID and the request null, so the click does nothing.
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }

                // LAT_LNG must be requested because the success handler reads getLatLng; NAME and
                // ADDRESS are only logged.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                FetchPlaceRequest request = null;
                if (placeID != null) {
                    request = FetchPlaceRequest.builder(placeID, placeFields).build();
                }

                if (request != null) {
                    // The lookup is asynchronous: its handlers run later, outside the surrounding
                    // try, which covers only building the request.
                    placesClient.fetchPlace(request).addOnSuccessListener((response) -> {

                        Log.e("getName", "-->" + response.getPlace().getName());
                        Log.e("getAddress", "-->" + response.getPlace().getAddress());
                        Log.e("latitude", "-->" + Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                        Log.e("longitude", "-->" + Objects.requireNonNull(response.getPlace().getLatLng()).longitude);

                        // Overwriting the fields means later pulls to refresh also search around
                        // the picked place rather than the stored location.
                        latitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                        longitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).longitude);

                        if (NetworkCheck.isConnect(getApplicationContext())) {
                            if (getIntent().hasExtra("from")) {
                                if (getIntent().getStringExtra("from").equals("specialization")) {
                                    specializationModel = (SpecializationModel) getIntent().getSerializableExtra("specializationModel");
                                    fetch_data();
                                } else if (getIntent().getStringExtra("from").equals("emergency_doctors")) {
                                    getEmergencyDoctorList();
                                }
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                        }
                    }).addOnFailureListener((exception) -> {
                        // A failed lookup is only logged; the coordinates and the list stay as
                        // they were.
                        exception.printStackTrace();
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Requests doctors for specializationModel's id near latitude and longitude; the scalars
     * converter hands back the body as a plain String, which is parsed by hand.
     */
    private void fetch_data() {
        // Switched on first so the load is visible even when onCreate started it rather than a
        // pull.
        swipe_refresh.setRefreshing(true);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        // specializationModel must be set before this call; each caller assigns it from the intent
        // just before.
        Call<String> call = api.getDoctorListBySpecialization(specializationModel.getId(), latitude, longitude, token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("doctor_list", "-->doctor_list");
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Only "1" stores and shows data. "0" shows the server message, and
                            // any other status does nothing, leaving the previous list and
                            // jsonObject_data in place.
                            if (jsonObject.getString("status").equals("1")) {

                                jsonObject_data = new JSONObject();
                                // Kept so filter() can rebuild the list without a new request.
                                jsonObject_data = jsonObject.getJSONObject("data");
                                populateDoctorList(jsonObject.getJSONObject("data"));
                            } else if (jsonObject.getString("status").equals("0")) {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A parse error or missing key is only logged, and the screen keeps
                            // whatever it showed before.
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    // A non-2xx reply clears the stored data, so filter() returns early instead of
                    // working on old results.
                    ll_content.setVisibility(View.GONE);
                    jsonObject_data = null;
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                // Runs for every response, so the indicator switched on at the top is turned off
                // again.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // A network or conversion failure leads to the same empty state as an HTTP error.
                Log.e("t-->", "-->" + t.toString());
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                ll_content.setVisibility(View.GONE);
                jsonObject_data = null;
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Turns the array inside "data" into DoctorsModel objects and shows them, or shows the no-data
     * placeholder when the array is empty or missing.
     */
    private void populateDoctorList(JSONObject object) {
        ArrayList<DoctorsModel> arrayList = new ArrayList<>();
        try {
            // Stays empty if "from" holds another value, which leads to the placeholder below.
            JSONArray jsonArray = new JSONArray();

            if (getIntent().hasExtra("from")) {
                if (getIntent().getStringExtra("from").equals("specialization")) {
                    jsonArray = object.getJSONArray("DoctorList");
                } else if (getIntent().getStringExtra("from").equals("emergency_doctors")) {
                    jsonArray = object.getJSONArray("ResponseList");
                }
            } else {
                // Without a "from" extra the specialization key is assumed.
                jsonArray = object.getJSONArray("DoctorList");
            }

            for (int i = 0; i < jsonArray.length(); i++) {
                DoctorsModel doctorsModel = new DoctorsModel();
                JSONObject obj = jsonArray.getJSONObject(i);
                // optString returns an empty string for a missing key, so absent fields never stop
                // the loop.
                doctorsModel.setId(obj.optString("id"));
                doctorsModel.setEmployee_id(obj.optString("employee_id"));
                doctorsModel.setHospital_id(obj.optString("hospital_id"));
                doctorsModel.setDepartment(obj.optString("department"));
                doctorsModel.setDesignation(obj.optString("designation"));
                doctorsModel.setSpecialist(obj.optString("specialist"));
                doctorsModel.setQualification(obj.optString("qualification"));
                doctorsModel.setWork_exp(obj.optString("work_exp"));
                doctorsModel.setName(obj.optString("name"));
                doctorsModel.setContact_no(obj.optString("contact_no"));
                doctorsModel.setEmail(obj.optString("email"));
                doctorsModel.setImage(obj.optString("image"));
                doctorsModel.setZoom_api_key(obj.optString("zoom_api_key"));
                doctorsModel.setZoom_api_secret(obj.optString("zoom_api_secret"));
                doctorsModel.setSpecialist_logo(obj.optString("specialist_logo"));
                doctorsModel.setLocation(obj.optString("location"));
                doctorsModel.setCharge(obj.optString("charge"));
                doctorsModel.setRating(obj.optString("rating"));
                doctorsModel.setUser_rating(obj.optString("user_rating"));
                doctorsModel.setUser_comment(obj.optString("user_comment"));
                doctorsModel.setOp_time(obj.optString("op_time"));

                arrayList.add(doctorsModel);

            }
            if (arrayList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // A fresh adapter is made on each load instead of updating the old one.
                doctorsAdapter = new DoctorsAdapter(this, arrayList);
                recyclerView.setAdapter(doctorsAdapter);
                // A span count of 1 gives a single-column list.
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            } else {
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // A missing array key or a non-object element ends up here and shows the placeholder.
            Log.e("e-->", "populateDoctorList-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches case-insensitively on a substring of name, specialist or qualification, and rebuilds
     * the adapter from the stored data each time, from the array the load filled.
     */
    private void filter(String s) {
        // nothing to filter until the list has been loaded, or after a failed load
        if (jsonObject_data == null) {
            return;
        }
        ArrayList<DoctorsModel> arrayList = new ArrayList<>();
        try {
            // The key is chosen by what the stored object contains rather than by the intent
            // extra; populateDoctorList reads "ResponseList" for emergency loads and "DoctorList"
            // otherwise.
            JSONArray jsonArray = jsonObject_data.getJSONArray(jsonObject_data.has("ResponseList") ? "ResponseList" : "DoctorList");
            for (int i = 0; i < jsonArray.length(); i++) {
                DoctorsModel doctorsModel = new DoctorsModel();
                JSONObject obj = jsonArray.getJSONObject(i);
                // getString, unlike optString, throws when any of the three keys is missing, which
                // sends the whole filter to the catch and the placeholder. For example, typing
                // "card" matches a specialist of "Cardiology", because both sides are lower-cased.
                if (obj.getString("name").toLowerCase().contains(s.toLowerCase())
                        || obj.getString("specialist").toLowerCase().contains(s.toLowerCase())
                        || obj.getString("qualification").toLowerCase().contains(s.toLowerCase())) {
                    doctorsModel.setId(obj.optString("id"));
                    doctorsModel.setEmployee_id(obj.optString("employee_id"));
                    doctorsModel.setHospital_id(obj.optString("hospital_id"));
                    doctorsModel.setDepartment(obj.optString("department"));
                    doctorsModel.setDesignation(obj.optString("designation"));
                    doctorsModel.setSpecialist(obj.optString("specialist"));
                    doctorsModel.setQualification(obj.optString("qualification"));
                    doctorsModel.setWork_exp(obj.optString("work_exp"));
                    doctorsModel.setName(obj.optString("name"));
                    doctorsModel.setContact_no(obj.optString("contact_no"));
                    doctorsModel.setEmail(obj.optString("email"));
                    doctorsModel.setImage(obj.optString("image"));
                    doctorsModel.setZoom_api_key(obj.optString("zoom_api_key"));
                    doctorsModel.setZoom_api_secret(obj.optString("zoom_api_secret"));
                    doctorsModel.setSpecialist_logo(obj.optString("specialist_logo"));
                    doctorsModel.setLocation(obj.optString("location"));
                    doctorsModel.setCharge(obj.optString("charge"));
                    doctorsModel.setRating(obj.optString("rating"));
                    doctorsModel.setUser_rating(obj.optString("user_rating"));
                    doctorsModel.setUser_comment(obj.optString("user_comment"));
                    doctorsModel.setOp_time(obj.optString("op_time"));

                    arrayList.add(doctorsModel);
                }
            }
            if (arrayList.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // Each keystroke replaces the adapter. With no matches the placeholder shows
                // instead, but jsonObject_data is kept, so widening the query brings results back.
                doctorsAdapter = new DoctorsAdapter(this, arrayList);
                recyclerView.setAdapter(doctorsAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            } else {
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // Same empty state as a failed parse in populateDoctorList; the stored data is not
            // cleared.
            Log.e("e-->", "populateDoctorList-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Calls the base back handling directly, so this screen closes as it would on the back key.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Same flow as fetch_data but without a specialization id; populateDoctorList reads this list
     * from "ResponseList".
     */
    private void getEmergencyDoctorList() {
        swipe_refresh.setRefreshing(true);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        // Only the coordinates and token are sent, so a place picked in auto_location changes
        // which emergency doctors come back.
        Call<String> call = api.getEmergencyDoctorList(latitude, longitude, token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("getEmergencyDoctorList", "-->getEmergencyDoctorList");
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Only "1" stores and shows data; "0" shows the server message, and
                            // other values leave the screen unchanged.
                            if (jsonObject.getString("status").equals("1")) {

                                jsonObject_data = new JSONObject();
                                // Stored for filter(), which finds the "ResponseList" key in it.
                                jsonObject_data = jsonObject.getJSONObject("data");
                                populateDoctorList(jsonObject.getJSONObject("data"));
                            } else if (jsonObject.getString("status").equals("0")) {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // Parse failures are only logged; the previous list and stored data
                            // remain.
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    // An HTTP error clears the stored data and shows the placeholder.
                    ll_content.setVisibility(View.GONE);
                    jsonObject_data = null;
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                // Turns off the indicator switched on at the top for every response.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // A failed call gets the same empty state as an HTTP error, and the indicator is
                // cleared first.
                Log.e("t-->", "-->" + t.toString());
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                ll_content.setVisibility(View.GONE);
                jsonObject_data = null;
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }
}
