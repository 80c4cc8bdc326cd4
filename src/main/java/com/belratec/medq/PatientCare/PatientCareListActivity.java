/*
 * Shows a list of patient-care or emergency vehicles near a location, with a search filter and a
 * from/to place picker. onCreate runs initial_setup, which binds the views and listeners, then
 * picks one of three list requests by the "from" intent extra. Each request parses the JSON reply,
 * stores its array in jsonArray_data and hands it to populateRecycler. filter later rebuilds the
 * shown list from that same stored array. Picking a "from" place runs the chosen list request
 * again with the new coordinates, while the Go button sends both picked places to
 * patientCareByLocation.
 */
package com.belratec.medq.PatientCare;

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
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.AutoCompleteAdapter;
import com.belratec.medq.Utils.Helpers;
import com.belratec.medq.Utils.MyAppUtils;
import com.belratec.medq.Utils.NetworkCheck;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Fields are shared between the request callbacks, the filter and the place listeners.
 * selected_from_* starts as the device position and is replaced by a picked "from" place.
 * jsonArray_data holds the last list received, and from is the mode string passed to each adapter.
 */
public class PatientCareListActivity extends AppCompatActivity {
    ImageView iv_no_data;
    EditText et_search;
    RelativeLayout placeholder_nodata;
    TextView tv_no_data, tv_page_title, tv_page_sub_title;
    LinearLayout ll_content;
    private ProgressBar progressBar;
    PlacesClient placesClient;
    AutoCompleteAdapter adapter;
    private RecyclerView recyclerView;
    MyAdapter myAdapter;
    SwipeRefreshLayout swipe_refresh;
    /**
     * All text state starts as "", so patientCareByLocation sends empty destination values until a
     * "to" suggestion has been picked.
     */
    String token = "", selected_from_latitude = "", selected_from_longitude = "", selected_to_latitude = "", selected_to_longitude = "", from_location = "", to_location = "", from = "";
    AutoCompleteTextView auto_from_location, auto_to_location;
    Button goButton;
    /**
     * Last array received from any list request, and the only source filter reads. It stays null
     * until the first status "1" reply arrives.
     */
    JSONArray jsonArray_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_patient_care_list);

        // Keeps the keyboard hidden when the screen opens, even though the layout has the
        // et_search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run before the branch below: it binds tv_page_title and the other views this branch
        // writes to. It also sets the default "Patient Care" title, which the emergency branches
        // then overwrite.
        initial_setup();

        // With no connection only a toast appears and no request is sent, so the list stays empty
        // until a swipe refresh succeeds.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            // Any "from" value other than the two emergency ones sends no request at all. from
            // keeps that value and is passed on to MyAdapter later.
            if (getIntent().hasExtra("from")) {
                Log.e("from", "-->" + getIntent().getStringExtra("from"));
                from = getIntent().getStringExtra("from");
                if (from.equals("emergency_ambulance")) {
                    tv_page_title.setText("Ambulance");
                    tv_page_sub_title.setText("Explore");
                    getEmergencyAmbulanceList();
                } else if (from.equals("emergency_transport")) {
                    tv_page_title.setText("Transport");
                    tv_page_sub_title.setText("Explore");
                    getEmergencyPatientCareList();
                }
            } else {
                // With no extra, the mode string is set to "patientcare" so MyAdapter gets a
                // defined mode. This is the same value the from-place listener assigns.
                from = "patientcare";
                patientcare_list();
            }
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initial_setup() {
        SharedPreferences preferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // When no token is stored, the literal "token" is sent as the token argument on every
        // request.
        token = preferences.getString("token", "token");

        // These device coordinates are what every list request sends until the user picks a "from"
        // suggestion, which replaces them.
        selected_from_latitude = MyAppUtils.getLatitude(getApplicationContext());
        selected_from_longitude = MyAppUtils.getLongitude(getApplicationContext());

        Log.e("latitude-->", "-->" + selected_from_latitude);
        Log.e("longitude-->", "-->" + selected_from_longitude);

        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // this flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        Sprite multiplePulse = new MultiplePulse();
        // The spinning drawable is set here, and each request callback later hides this bar with
        // INVISIBLE.
        progressBar.setIndeterminateDrawable(multiplePulse);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);

        ll_content = findViewById(R.id.ll_content);
        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        iv_no_data = findViewById(R.id.iv_nodata);
        tv_no_data = findViewById(R.id.tv_nodata);
        auto_from_location = findViewById(R.id.auto_from_location);
        auto_to_location = findViewById(R.id.auto_to_location);
        goButton = findViewById(R.id.goButton);

        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);

        // On a pull to refresh, the same mode choice as onCreate is repeated, reading the intent
        // extra each time. Offline, the spinner is stopped by hand, because no callback will run
        // to clear it.
        swipe_refresh.setOnRefreshListener(() -> {

            if (NetworkCheck.isConnect(getApplicationContext())) {

                if (getIntent().hasExtra("from")) {
                    Log.e("from", "-->" + getIntent().getStringExtra("from"));

                    // Only the two emergency values lead to a request. Other extra values send
                    // nothing from this listener.
                    if (getIntent().getStringExtra("from").equals("emergency_ambulance")) {
                        tv_page_title.setText("Ambulance");
                        tv_page_sub_title.setText("Explore");
                        getEmergencyAmbulanceList();
                    } else if (getIntent().getStringExtra("from").equals("emergency_transport")) {
                        tv_page_title.setText("Transport");
                        tv_page_sub_title.setText("Explore");
                        getEmergencyPatientCareList();
                    }
                } else {
                    patientcare_list();
                }
            } else {
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        // If the key string is empty, the method returns here, so the Places client, recyclerView,
        // et_search, the fling listener, the autocomplete fields and goButton are never set up.
        String apiKey = getString(R.string.api_key);

        if (apiKey.isEmpty()) {
            return;
        }

        // Places.initialize is global to the app, so it is guarded to run once. A new client is
        // still created for each activity instance.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }
        placesClient = Places.createClient(this);

        // Default titles for the plain patient-care mode. onCreate replaces them after this method
        // returns when an emergency extra is present.
        tv_page_title.setText("Patient Care");
        tv_page_sub_title.setText("Explore");

        recyclerView = findViewById(R.id.recyclerView);

        et_search = findViewById(R.id.et_search);
        // Only afterTextChanged does work. Each edit rebuilds the whole visible list from
        // jsonArray_data through filter.
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //after the change calling the method and passing the search input
                filter(s.toString());
            }
        });

        // Used only to turn pull-to-refresh on or off; returning false leaves the fling itself to
        // RecyclerView's default handling.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {

                // A fling with zero horizontal speed is a purely vertical fling. Refresh is
                // enabled only if the network is up, and any sideways motion disables it.
                if (velocityX == 0) {
                    try {
                        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                        if (!isConnected) {
                            Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                            swipe_refresh.setEnabled(false);
                        } else {
                            swipe_refresh.setEnabled(true);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    swipe_refresh.setEnabled(false);
                }
                return false;
            }
        });

        // Must run after placesClient is created above, because both autocomplete adapters are
        // built with it.
        initAutoCompleteTextView();

        // Only checks that both fields hold some text. If the user typed without picking a
        // suggestion, the stored names and coordinates are whatever was picked last, or the
        // initial values.
        goButton.setOnClickListener(view -> {
            if (auto_from_location.getText().toString().equals("")) {
                auto_from_location.setError("please fill");
            } else if (auto_to_location.getText().toString().equals("")) {
                auto_to_location.setError("please fill");
            } else {
                patientCareByLocation();
            }
        });
    }

    /**
     * Turns each JSON element into a MyModel and shows the result in a one-column grid, or the
     * no-data placeholder when the array is empty. getString throws when a key is missing, so one
     * incomplete element makes the whole list fall back to the placeholder.
     */
    private void populateRecycler(JSONArray jsonArray_data) {
        ArrayList<MyModel> datum = new ArrayList();

        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);
                myModel.setId(jsonObject.getString("id"));
                myModel.setVehicle_no(jsonObject.getString("vehicle_no"));
                myModel.setVehicle_model(jsonObject.getString("vehicle_model"));
                myModel.setManufacture_year(jsonObject.getString("manufacture_year"));
                myModel.setVehicle_type(jsonObject.getString("vehicle_type"));
                // Address is always blank here; it is not read from the JSON element.
                myModel.setAddress("");
                myModel.setDriver_name(jsonObject.getString("driver_name"));
                myModel.setDriver_licence(jsonObject.getString("driver_licence"));
                myModel.setDriver_contact(jsonObject.getString("driver_contact"));
                myModel.setNote(jsonObject.getString("note"));
                myModel.setHospital_id(jsonObject.getString("hospital_id"));
                datum.add(myModel);
            }

            if (datum.size() > 0) {
                // A new adapter is built on every call instead of updating the old one. It gets
                // the progressBar and the current mode string from.
                myAdapter = new MyAdapter(getApplicationContext(), datum, progressBar, from);
                recyclerView.setAdapter(myAdapter);
                // A span count of 1 makes the grid a single vertical column.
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
     * Keeps only elements whose driver_name or driver_contact contains filterStr,
     * case-insensitively, then shows them the same way populateRecycler does. An empty filterStr
     * matches every element, because every string contains "", so clearing the search restores the
     * full list. For example, "ra" keeps a driver named "Rahul" but not one named "Amit" unless
     * the contact matches.
     */
    private void filter(String filterStr) {
        ArrayList<MyModel> datum = new ArrayList();

        try {
            // no list loaded yet: nothing matches
            for (int i = 0; jsonArray_data != null && i < jsonArray_data.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);
                // Both sides are lowercased, so "RA" and "ra" select the same rows. Only these two
                // keys are searched, not vehicle number or model.
                if (jsonObject.getString("driver_name").toLowerCase().contains(filterStr.toLowerCase()) || jsonObject.getString("driver_contact").toLowerCase().contains(filterStr.toLowerCase())) {
                    myModel.setId(jsonObject.getString("id"));
                    myModel.setVehicle_no(jsonObject.getString("vehicle_no"));
                    myModel.setVehicle_model(jsonObject.getString("vehicle_model"));
                    myModel.setManufacture_year(jsonObject.getString("manufacture_year"));
                    myModel.setVehicle_type(jsonObject.getString("vehicle_type"));
                    // As in populateRecycler, address is fixed to blank for filtered rows.
                    myModel.setAddress("");
                    myModel.setDriver_name(jsonObject.getString("driver_name"));
                    myModel.setDriver_licence(jsonObject.getString("driver_licence"));
                    myModel.setDriver_contact(jsonObject.getString("driver_contact"));
                    myModel.setNote(jsonObject.getString("note"));
                    myModel.setHospital_id(jsonObject.getString("hospital_id"));
                    datum.add(myModel);
                }
            }

            // When nothing matches, recyclerView is hidden too, so the placeholder is the only
            // thing shown.
            if (datum.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), datum, progressBar, from);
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
     * Sets up both place fields with suggestions from placesClient. Picking a "from" suggestion
     * refreshes the list for that point. Picking a "to" suggestion only stores the destination for
     * the Go button.
     */
    private void initAutoCompleteTextView() {
        // A threshold of 1 starts asking for suggestions after the first typed character.
        auto_from_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        // The field adapter is replaced below for the "to" field. This local keeps the "from"
        // listener reading its own adapter; without it, the listener would look up positions in
        // the destination adapter.
        AutoCompleteAdapter fromAdapter = adapter;
        auto_from_location.setAdapter(fromAdapter);
        auto_from_location.setOnItemClickListener((adapterView, view, i, l) -> {
            try {
                // The position i indexes the adapter's current suggestions. A null item leaves
                // placeID null, and then no request is sent.
                AutocompletePrediction item = fromAdapter.getItem(i);
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }
                //To specify which data to retrieve from Places, define a List of Place.Field values.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                FetchPlaceRequest request = null;
                if (placeID != null) {
                    request = FetchPlaceRequest.builder(placeID, placeFields).build();
                }

                if (request != null) {
                    placesClient.fetchPlace(request).addOnSuccessListener((response) -> {

                        // Name and address are joined with a newline into one string, which
                        // patientCareByLocation later sends as from_location.
                        from_location = response.getPlace().getName() + "\n" + response.getPlace().getAddress();
                        // Coordinates are stored as decimal strings, for example 12.97 becomes
                        // "12.97". These replace the device position for all later list requests,
                        // including swipe refresh.
                        selected_from_latitude = String.valueOf(response.getPlace().getLatLng().latitude);
                        selected_from_longitude = String.valueOf(response.getPlace().getLatLng().longitude);

                        // After a "from" pick, the same mode choice as onCreate runs again, so the
                        // visible list moves to the picked point.
                        if (NetworkCheck.isConnect(getApplicationContext())) {
                            if (getIntent().hasExtra("from")) {
                                Log.e("from", "-->" + getIntent().getStringExtra("from"));
                                from = getIntent().getStringExtra("from");

                                if (from.equals("emergency_ambulance")) {
                                    tv_page_title.setText("Ambulance");
                                    tv_page_sub_title.setText("Explore");
                                    getEmergencyAmbulanceList();
                                } else if (from.equals("emergency_transport")) {
                                    tv_page_title.setText("Transport");
                                    tv_page_sub_title.setText("Explore");
                                    getEmergencyPatientCareList();
                                }
                            } else {
                                from = "patientcare";
                                patientcare_list();
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                        }
                    }).addOnFailureListener(Throwable::printStackTrace);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("e", "-->" + e.toString());
            }
        });

        auto_to_location.setThreshold(1);
        // A second adapter instance is created for the destination field and stored in the shared
        // field.
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_to_location.setAdapter(adapter);
        auto_to_location.setOnItemClickListener((adapterView, view, i, l) -> {
            try {
                // Reads the field adapter. This is correct here only while nothing reassigns
                // adapter after this method.
                AutocompletePrediction item = adapter.getItem(i);
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }
                //To specify which data to retrieve from Places, define a List of Place.Field values.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                FetchPlaceRequest request = null;
                if (placeID != null) {
                    request = FetchPlaceRequest.builder(placeID, placeFields).build();
                }

                if (request != null) {
                    placesClient.fetchPlace(request).addOnSuccessListener(new OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {

                            // Only stores the destination. Unlike the "from" pick, no list request
                            // follows; the Go button uses these values.
                            to_location = fetchPlaceResponse.getPlace().getName() + "\n" + fetchPlaceResponse.getPlace().getAddress();
                            selected_to_latitude = String.valueOf(fetchPlaceResponse.getPlace().getLatLng().latitude);
                            selected_to_longitude = String.valueOf(fetchPlaceResponse.getPlace().getLatLng().longitude);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(@NonNull Exception e) {
                            e.printStackTrace();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Fetches the emergency transport list for the current "from" coordinates and shows it. Reply
     * handling matches the other list requests, except the array is read from data.ResponseList.
     */
    private void getEmergencyPatientCareList() {
        // The refresh spinner marks the request as running. Both callbacks clear it, so it stops
        // on success, error status or network failure.
        swipe_refresh.setRefreshing(true);

        // A new Retrofit instance is built on every call. The scalars converter delivers the body
        // as a raw String, which is parsed by hand with JSONObject below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        // Argument order is latitude, longitude, token. The coordinates are whatever
        // selected_from_* holds at call time.
        Call<String> call = api.getEmergencyPatientCareList(selected_from_latitude, selected_from_longitude, token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->data", "-->" + call.request());
                Log.e("response-->data", "-->" + response.body());

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            String status = obj.getString("status");
                            String message = obj.getString("message");

                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // status "0" means the server sent a message instead of data: it is
                            // shown and the placeholder replaces the list. Other status values
                            // change no views, and only the spinners are cleared below.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = obj.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                // If getJSONArray throws because the key is missing,
                                // jsonArray_data stays as this new empty array. Later searches
                                // then find nothing instead of reusing the previous list.
                                jsonArray_data = new JSONArray();
                                jsonArray_data = jsonObject_data.getJSONArray("ResponseList");

                                populateRecycler(jsonArray_data);
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }

                // The progress bar is hidden on every reply path, successful or not.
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
     * Same flow as getEmergencyPatientCareList, but it calls the ambulance endpoint; the list
     * again comes from data.ResponseList.
     */
    private void getEmergencyAmbulanceList() {
        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        // Sends the current "from" coordinates and the stored token, in that order.
        Call<String> call = api.getEmergencyAmbulanceList(selected_from_latitude, selected_from_longitude, token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->data", "-->" + call.request());
                Log.e("response-->data", "-->" + response.body());

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            String status = obj.getString("status");
                            String message = obj.getString("message");

                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // status "0" shows the server message and the placeholder; only "1"
                            // replaces the stored list.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = obj.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                jsonArray_data = new JSONArray();
                                // On success this array becomes the source for later searches
                                // through filter.
                                jsonArray_data = jsonObject_data.getJSONArray("ResponseList");

                                populateRecycler(jsonArray_data);
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    // Non-2xx reply: placeholder only, with the stored list left unchanged.
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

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
     * Default mode request, used when the intent has no "from" extra. Unlike the emergency
     * requests, the array is read from data.patientcare_list.
     */
    private void patientcare_list() {
        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        // Same argument order as the emergency requests: latitude, longitude, token.
        Call<String> call = api.patientcare_list(selected_from_latitude, selected_from_longitude, token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->data", "-->" + call.request());
                Log.e("response-->data", "-->" + response.body());

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            String status = obj.getString("status");
                            String message = obj.getString("message");

                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // status "0" shows the server message and the placeholder; any other
                            // status besides "1" leaves the views as they were.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = obj.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                jsonArray_data = new JSONArray();
                                // The key differs from the emergency requests, so a reply using
                                // "ResponseList" would throw here and leave an empty stored list.
                                jsonArray_data = jsonObject_data.getJSONArray("patientcare_list");

                                populateRecycler(jsonArray_data);
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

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
     * Sends the picked route (names and both coordinate pairs) and shows the returned list. The
     * array is read from data.patientcare_list, and both place fields are cleared once the reply
     * parses.
     */
    private void patientCareByLocation() {
        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        // Token comes first here, then the two place strings, then from latitude and longitude,
        // then to latitude and longitude. This order differs from the list requests.
        Call<String> call = api.patientCareByLocation(token, from_location, to_location, selected_from_latitude, selected_from_longitude, selected_to_latitude, selected_to_longitude);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject obj = new JSONObject(response.body());
                            String status = obj.getString("status");
                            String message = obj.getString("message");

                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // The server message is shown for status "0", as in the other
                            // requests.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = obj.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                jsonArray_data = new JSONArray();
                                jsonArray_data = jsonObject_data.getJSONArray("patientcare_list");

                                populateRecycler(jsonArray_data);
                            }
                            // Runs for any status that parsed without an exception, including "0",
                            // so the typed route is cleared even when no list came back. The
                            // stored names and coordinates are not reset.
                            auto_from_location.setText("");
                            auto_to_location.setText("");
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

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
     * Takes a View so it can serve as a click handler; it simply performs the default back action.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
