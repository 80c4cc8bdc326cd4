/*
 * Shows a list of doctors fetched from the backend, either by specialization or as an emergency
 * list, chosen by the "from" intent extra. onCreate, the swipe-to-refresh listener and a place
 * pick in the location box all run the same dispatch, which calls fetch_data or
 * getEmergencyDoctorList. Both post a Retrofit request with the stored token and the current
 * latitude and longitude strings. A status "1" reply caches its "data" object in jsonObject_data
 * and hands it to populateDoctorList, which maps each array entry to a DoctorsModel and sets a new
 * adapter. Typing in the search box calls filter, which rebuilds the list from that cached object,
 * so filtering works only after a successful load.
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belratec.medq.Doctors.MyBooking_DocAtHome.MyBookingListActivity_DocAtHome;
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
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * The network callbacks, the search watcher and the place listener all read and write the fields
 * below, so a load and a search act on the same cached data and views.
 */
public class DoctorsAtHomeListActivity extends AppCompatActivity {

    /**
     * Assigned from the intent just before each specialization load; fetch_data reads its id, so
     * it must be set before that call.
     */
    SpecializationModel specializationModel;

    private RecyclerView recyclerView;
    DoctorsAtHomeAdapter doctorsAdapter;

    SwipeRefreshLayout swipe_refresh;
    private ProgressBar progressBar;
    TextView tv_page_title, tv_page_sub_title;

    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_no_data;

    ExtendedFloatingActionButton eFab_booking;

    /**
     * Session token read from shared preferences in initial_setup; when none is stored it falls
     * back to the literal "token", and it is sent with every list request.
     */
    String token = "";

    /**
     * Holds the "data" object from the last reply with status "1", and filter reads its doctor
     * array. It is set to null when the call fails or returns a non-success HTTP code, which makes
     * filter return without changes; a status "0" reply leaves it as it was.
     */
    JSONObject jsonObject_data;

    LinearLayout ll_loc;
    AutoCompleteTextView auto_location;
    EditText et_search;
    Toolbar toolbar_back;
    ImageView iv_search_by;

    /**
     * Coordinates sent with each list request, kept as strings. They stay empty until a place is
     * chosen in auto_location, so the first load goes out with empty values.
     */
    String latitude = "", longitude = "";
    PlacesClient placesClient;
    AutoCompleteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_at_home_list);

        // Keeps the keyboard hidden when the screen opens, even though the layout has text fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Views must be bound before the load below, because both loaders touch swipe_refresh and
        // the content views right away.
        initial_setup();

        if (NetworkCheck.isConnect(getApplicationContext())) {
            // With no "from" extra, or a value other than the two handled here, no request is sent
            // and the list stays empty.
            if (getIntent().hasExtra("from")) {
                if (getIntent().getStringExtra("from").equals("specialization")) {
                    // The model is read again from the intent on each load, so it always matches
                    // the extra that opened the screen.
                    specializationModel = (SpecializationModel) getIntent().getSerializableExtra("specializationModel");
                    fetch_data();
                } else if (getIntent().getStringExtra("from").equals("emergency_doctors")) {
                    getEmergencyDoctorList();
                }
            }

        } else {
            // When offline at launch there is only a toast and nothing loads; a pull to refresh
            // retries.
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds views and wires listeners in order. Everything after the API key check is skipped when
     * that key resource is empty, which leaves the search box, fling handling, booking button and
     * location toggle unwired and auto_location without an adapter.
     */
    private void initial_setup() {

        SharedPreferences preferences = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        token = preferences.getString("token", "token");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);

        ll_content = findViewById(R.id.ll_content);
        auto_location = findViewById(R.id.auto_location);

        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        iv_no_data = findViewById(R.id.iv_nodata);
        tv_no_data = findViewById(R.id.tv_nodata);

        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // Repeats the launch dispatch, so a pull reloads the same kind of list with the current
        // coordinates. When offline, the spinner is stopped here because no callback will stop it.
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

        // The same fixed titles are used for both list kinds.
        tv_page_title.setText("Doctors");
        tv_page_sub_title.setText("Choose a Doctor");

        recyclerView = findViewById(R.id.recyclerView);

        String apiKey = getString(R.string.api_key);
        if (apiKey.isEmpty()) {
            return;
        }
        // Setup Places Client
        if (!com.google.android.libraries.places.api.Places.isInitialized()) {
            com.google.android.libraries.places.api.Places.initialize(getApplicationContext(), apiKey);
        }

        // One client for this activity, shared by the autocomplete adapter and by the place fetch
        // in initAutoCompleteTextView.
        placesClient = com.google.android.libraries.places.api.Places.createClient(this);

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
                // Runs after every edit, including when the text is cleared; empty text matches
                // every record, so clearing restores the full cached list.
                filter(editable.toString());


            }
        });

        // Turns pull-to-refresh on or off by fling direction. A fling with no horizontal speed
        // enables it when online and disables it with a toast when offline, and any sideways speed
        // disables it. Returning false lets RecyclerView carry out its normal fling.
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
                return false;
            }
        });

        eFab_booking = findViewById(R.id.eFab_booking);

        // The bookings button is shown and given a click listener only for a logged-in user;
        // otherwise it is hidden.
        if (MyAppUtils.getIsLoggedIn(getApplicationContext())) {
            eFab_booking.setVisibility(View.VISIBLE);
            eFab_booking.setOnClickListener(view -> {
                if (NetworkCheck.isConnect(getApplicationContext())) {
                    Intent intent = new Intent(getApplicationContext(), MyBookingListActivity_DocAtHome.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(this, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                }

            });
        } else {
            eFab_booking.setVisibility(View.GONE);
        }

        ll_loc = findViewById(R.id.ll_loc);
        // The location bar starts hidden; the toggle below is the only thing here that shows it.
        ll_loc.setVisibility(View.GONE);

        toolbar_back = findViewById(R.id.toolbar_back);

        iv_search_by = findViewById(R.id.iv_search_by);
        // Swaps the header between two modes: either the location bar replaces the toolbar or the
        // reverse. The icon switches between the text-search and location-search drawables.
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
     * Binds place suggestions to auto_location. Picking a suggestion fetches that place's details
     * and, on success, stores its coordinates and reloads the list through the same "from"
     * dispatch as onCreate.
     */
    private void initAutoCompleteTextView() {
        // One typed character is enough to ask the adapter for suggestions.
        auto_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_location.setAdapter(adapter);
        auto_location.setOnItemClickListener((parent, view, position, id) -> {
            try {
                final AutocompletePrediction item = adapter.getItem(position);
                // A null item leaves placeID null, so no request is built and the pick is ignored.
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }

                // The reload only needs LAT_LNG; ID, NAME and ADDRESS are only logged.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                FetchPlaceRequest fetchPlaceRequest = null;
                if (placeID != null) {
                    fetchPlaceRequest = FetchPlaceRequest.builder(placeID, placeFields).build();
                }

                if (fetchPlaceRequest != null) {
                    placesClient.fetchPlace(fetchPlaceRequest).addOnSuccessListener(response -> {
                        Log.e("getName", "-->" + response.getPlace().getName());
                        Log.e("getAddress", "-->" + response.getPlace().getAddress());
                        Log.e("latitude", "-->" + Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                        Log.e("longitude", "-->" + Objects.requireNonNull(response.getPlace().getLatLng()).longitude);

                        // For example, a place at 12.9716, 77.5946 gives latitude "12.9716" and
                        // longitude "77.5946", which the next request sends as they are.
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
                    }).addOnFailureListener(e -> e.printStackTrace());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Loads doctors for specializationModel's id near the current coordinates. It builds a new
     * Retrofit instance on each call. The scalars converter returns the raw body as a String,
     * which is parsed here with org.json.
     */
    private void fetch_data() {
        // Shows the spinner for loads that no swipe started; each path through onResponse and
        // onFailure clears it.
        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api requestInterface = retrofit.create(Api.class);
        Call<String> call = requestInterface.getDoctorListBySpecialization(specializationModel.getId(), latitude, longitude, token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                Log.e("doctor_list", "-->doctor_list");
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Only status "1" replaces the cache and the list. Status "0" shows
                            // the server message and leaves both alone; any other status, or a
                            // parse error caught below, changes nothing on screen.
                            if (jsonObject.getString("status").equals("1")) {

                                jsonObject_data = new JSONObject();
                                jsonObject_data = jsonObject.getJSONObject("data");

                                populateDoctorList(jsonObject.getJSONObject("data"));

                            } else if (jsonObject.getString("status").equals("0")) {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }

                    }
                } else {
                    // A non-2xx reply clears the cache, so filter has nothing to work on until the
                    // next good load.
                    ll_content.setVisibility(View.GONE);
                    jsonObject_data = null;
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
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
     * Turns the doctor array in data into DoctorsModel rows and shows them, or shows the
     * placeholder when there are none or parsing fails. The array key depends on the "from" extra:
     * "DoctorList" for specialization or no extra, and "ResponseList" for emergency doctors. Any
     * other value leaves the array empty, so the placeholder shows.
     */
    private void populateDoctorList(JSONObject data) {
        ArrayList<DoctorsModel> listdata = new ArrayList<DoctorsModel>();

        try {
            JSONArray jsonArray = new JSONArray();

            if (getIntent().hasExtra("from")) {
                if (getIntent().getStringExtra("from").equals("specialization")) {
                    jsonArray = data.getJSONArray("DoctorList");
                } else if (getIntent().getStringExtra("from").equals("emergency_doctors")) {
                    jsonArray = data.getJSONArray("ResponseList");
                }
            } else {
                jsonArray = data.getJSONArray("DoctorList");
            }

            // optString returns "" for an absent key, so a missing field gives an empty value
            // instead of an error. Only a non-object entry throws, which sends the whole list to
            // the catch.
            for (int i = 0; i < jsonArray.length(); i++) {
                DoctorsModel doctorsModel = new DoctorsModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                doctorsModel.setId(jsonObject.optString("id"));
                doctorsModel.setEmployee_id(jsonObject.optString("employee_id"));
                doctorsModel.setHospital_id(jsonObject.optString("hospital_id"));
                doctorsModel.setDepartment(jsonObject.optString("department"));
                doctorsModel.setDesignation(jsonObject.optString("designation"));
                doctorsModel.setSpecialist(jsonObject.optString("specialist"));
                doctorsModel.setQualification(jsonObject.optString("qualification"));
                doctorsModel.setWork_exp(jsonObject.optString("work_exp"));
                doctorsModel.setName(jsonObject.optString("name"));
                doctorsModel.setContact_no(jsonObject.optString("contact_no"));
                doctorsModel.setEmail(jsonObject.optString("email"));
                doctorsModel.setImage(jsonObject.optString("image"));
                doctorsModel.setZoom_api_key(jsonObject.optString("zoom_api_key"));
                doctorsModel.setZoom_api_secret(jsonObject.optString("zoom_api_secret"));
                doctorsModel.setSpecialist_logo(jsonObject.optString("specialist_logo"));
                doctorsModel.setLocation(jsonObject.optString("location"));
                doctorsModel.setCharge(jsonObject.optString("charge"));
                doctorsModel.setRating(jsonObject.optString("rating"));
                doctorsModel.setUser_rating(jsonObject.optString("user_rating"));
                doctorsModel.setUser_comment(jsonObject.optString("user_comment"));
                doctorsModel.setOp_time(jsonObject.optString("op_time"));

                listdata.add(doctorsModel);
            }

            // A new adapter and a one-column grid are set on each load, replacing the old rows
            // instead of adding to them.
            if (listdata.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                doctorsAdapter = new DoctorsAtHomeAdapter(this, listdata);
                recyclerView.setAdapter(doctorsAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            } else {
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            Log.e("e-->", "populateDoctorList-->" + e.toString());

            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Keeps records whose name, specialist or qualification contains the text, ignoring case. For
     * example, "card" matches a specialist of "Cardiology". Empty text matches every record,
     * because contains("") is true. It reads the array the load filled in the cached data.
     */
    private void filter(String text) {
        ArrayList<DoctorsModel> listdata = new ArrayList<DoctorsModel>();

        // Nothing loaded yet, or the last load failed, so there is nothing to filter
        if (jsonObject_data == null) {
            return;
        }

        try {
            // Picks the array by what the cached object holds, not by the intent: "ResponseList"
            // if present, else "DoctorList". If neither is present, getJSONArray throws and the
            // placeholder shows.
            JSONArray jsonArray = jsonObject_data.getJSONArray(jsonObject_data.has("ResponseList") ? "ResponseList" : "DoctorList");

            for (int i = 0; i < jsonArray.length(); i++) {
                DoctorsModel doctorsModel = new DoctorsModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                // Unlike populateDoctorList, these three fields use getString, so a record lacking
                // name, specialist or qualification throws and the catch shows the placeholder for
                // the whole search. For example, "ortho" keeps a record whose qualification is "MS
                // Ortho" even when its name and specialist do not match.
                if (jsonObject.getString("name").toLowerCase().contains(text.toLowerCase())
                        || jsonObject.getString("specialist").toLowerCase().contains(text.toLowerCase())
                        || jsonObject.getString("qualification").toLowerCase().contains(text.toLowerCase())) {

                    doctorsModel.setId(jsonObject.optString("id"));
                    doctorsModel.setEmployee_id(jsonObject.optString("employee_id"));
                    doctorsModel.setHospital_id(jsonObject.optString("hospital_id"));
                    doctorsModel.setDepartment(jsonObject.optString("department"));
                    doctorsModel.setDesignation(jsonObject.optString("designation"));
                    doctorsModel.setSpecialist(jsonObject.optString("specialist"));
                    doctorsModel.setQualification(jsonObject.optString("qualification"));
                    doctorsModel.setWork_exp(jsonObject.optString("work_exp"));
                    doctorsModel.setName(jsonObject.optString("name"));
                    doctorsModel.setContact_no(jsonObject.optString("contact_no"));
                    doctorsModel.setEmail(jsonObject.optString("email"));
                    doctorsModel.setImage(jsonObject.optString("image"));
                    doctorsModel.setZoom_api_key(jsonObject.optString("zoom_api_key"));
                    doctorsModel.setZoom_api_secret(jsonObject.optString("zoom_api_secret"));
                    doctorsModel.setSpecialist_logo(jsonObject.optString("specialist_logo"));
                    doctorsModel.setLocation(jsonObject.optString("location"));
                    doctorsModel.setCharge(jsonObject.optString("charge"));
                    doctorsModel.setRating(jsonObject.optString("rating"));
                    doctorsModel.setUser_rating(jsonObject.optString("user_rating"));
                    doctorsModel.setUser_comment(jsonObject.optString("user_comment"));
                    doctorsModel.setOp_time(jsonObject.optString("op_time"));

                    listdata.add(doctorsModel);
                }

            }
            // With no match the placeholder shows, but the cache is untouched, so clearing the
            // text brings the rows back.
            if (listdata.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                doctorsAdapter = new DoctorsAtHomeAdapter(this, listdata);

                recyclerView.setAdapter(doctorsAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 1));

                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            } else {
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            Log.e("e-->", "populateDoctorList-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public with a single View parameter, the signature Android needs for an android:onClick
     * handler in a layout; it goes straight to the default back behaviour.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Same flow as fetch_data but without a specialization id; populateDoctorList reads this reply
     * from its "ResponseList" array when "from" is "emergency_doctors".
     */
    private void getEmergencyDoctorList() {
        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api requestInterface = retrofit.create(Api.class);
        // Sends whatever coordinates are set, which are empty strings until a place has been
        // picked.
        Call<String> call = requestInterface.getEmergencyDoctorList(latitude, longitude, token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, retrofit2.Response<String> response) {
                Log.e("getEmergencyDoctorList", "-->getEmergencyDoctorList");
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // Same status rules as fetch_data: only "1" replaces the cache and the
                            // list, and "0" only shows the server message.
                            if (jsonObject.getString("status").equals("1")) {

                                jsonObject_data = new JSONObject();
                                jsonObject_data = jsonObject.getJSONObject("data");

                                populateDoctorList(jsonObject.getJSONObject("data"));

                            } else if (jsonObject.getString("status").equals("0")) {
                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }

                    }
                } else {
                    // A non-2xx reply clears the cache, which stops filter, and shows the
                    // placeholder.
                    ll_content.setVisibility(View.GONE);
                    jsonObject_data = null;
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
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
