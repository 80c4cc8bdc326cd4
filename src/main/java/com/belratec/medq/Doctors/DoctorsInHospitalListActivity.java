/*
 * Shows the doctors of one hospital, which arrives as the "currentModel" intent extra, in a
 * single-column list loaded from the server and narrowed on the device by typed text. fetch_data
 * requests the list as a raw string and hands the "data" object to populateDoctorList, keeping it
 * in jsonObject_data so that filter can rebuild the list on each keystroke without another
 * request. Picking a place in the location box stores its coordinates in latitude and longitude,
 * and every later fetch sends them, including swipe refreshes. onCreate runs initial_setup before
 * it reads the hospital model, and every fetch needs that model and the swipe layout to be set.
 */
package com.belratec.medq.Doctors;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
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
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.belratec.medq.Doctors.MyBooking.MyBookingListActivity;
import com.belratec.medq.Hospital.MyModel;
import com.belratec.medq.Network.Api;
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

public class DoctorsInHospitalListActivity extends AppCompatActivity {

    Toolbar toolbar_back;
    ImageView iv_search_by;
    TextView tv_page_title, tv_page_sub_title,
            tv_no_data;
    EditText et_search;
    AutoCompleteTextView auto_location;
    ExtendedFloatingActionButton eFab_booking;
    ImageView iv_no_data;
    LinearLayout ll_content, ll_loc;
    RelativeLayout placeholder_nodata;
    private ProgressBar progressBar;
    SwipeRefreshLayout swipe_refresh;
    private RecyclerView recyclerView;
    DoctorsAdapter doctorsAdapter;
    /**
     * Hospital whose doctors are listed; its id is sent on every fetch. It is read from the intent
     * after initial_setup, so setup code must not use it directly.
     */
    MyModel myModel_hospital;
    /**
     * The "data" object from the last response with status "1". It is null before the first load
     * and after a failed load, and filter reads it as the source list.
     */
    JSONObject jsonObject_data;
    /**
     * Coordinates of the picked place, kept as strings. They stay blank until a place is picked
     * and then persist for all later fetches.
     */
    String token = "",
            latitude = "", longitude = "";
    AutoCompleteAdapter adapter;
    PlacesClient placesClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_in_hospital_list);
        // Keeps the keyboard closed when the screen opens, even though the layout has text inputs.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initial_setup();
        // Read after initial_setup, so fetch_data below sees a set model.
        myModel_hospital = (MyModel) getIntent().getSerializableExtra("currentModel");

        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }

    }

    private void initial_setup() {

        // Reads the saved token from private shared preferences and falls back to the literal
        // "token" when none is stored.
        token = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getString("token", "token");

        Window window = getWindow();
        // setStatusBarColor only takes effect while the window draws the system bar backgrounds,
        // so this flag is set first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_color_inner));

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
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);

        swipe_refresh.setOnRefreshListener(() -> {

            if (NetworkCheck.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                // The swipe gesture turns the spinner on by itself, so it has to be turned off
                // here when no request is made.
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }

        });

        tv_page_title.setText("Doctors");
        tv_page_sub_title.setText("Choose a Doctor");

        recyclerView = findViewById(R.id.recyclerView);

        String apiKey = getString(R.string.api_key);
        // With an empty key, setup stops here: the Places client, search box, fling listener,
        // booking button, location toggle and autocomplete are all left unset.
        if (apiKey.isEmpty()) {
            return;
        }

        // Setup Places Client
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }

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
                // Runs after every edit, including deletions. Clearing the box passes "", which
                // matches every doctor and restores the full list.
                filter(editable.toString());
            }
        });

        // A fling with no horizontal speed enables pull-to-refresh when online. Any sideways
        // fling, or being offline, disables it. Returning false lets the RecyclerView still scroll
        // normally.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0) {
                    if (NetworkCheck.isConnect(getApplicationContext())) {

                        swipe_refresh.setEnabled(true);

                    } else {

                        swipe_refresh.setEnabled(false);
                        Toast.makeText(getApplicationContext(), NetworkCheck.message(),
                                Toast.LENGTH_SHORT).show();

                    }

                } else {

                    swipe_refresh.setEnabled(false);
                }

                return false;
            }
        });

        eFab_booking = findViewById(R.id.eFab_booking);
        // The booking shortcut exists only for logged-in users. Otherwise it is hidden and gets no
        // click handler.
        if(MyAppUtils.getIsLoggedIn(getApplicationContext())) {

            eFab_booking.setVisibility(View.VISIBLE);

            eFab_booking.setOnClickListener(view -> {
                if(NetworkCheck.isConnect(getApplicationContext())){
                    Intent intent = new Intent(getApplicationContext(), MyBookingListActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(this, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                }
            });

        }else{
            eFab_booking.setVisibility(View.GONE);
        }

        ll_loc = findViewById(R.id.ll_loc);
        ll_loc.setVisibility(View.GONE);

        toolbar_back = findViewById(R.id.toolbar_back);

        iv_search_by = findViewById(R.id.iv_search_by);
        // Toggles between the title toolbar and the location row. The icon shows the mode the next
        // tap will switch to: the text icon while the location row is open, the location icon
        // while it is closed.
        iv_search_by.setOnClickListener(view -> {

            if(ll_loc.getVisibility() == View.GONE){
                toolbar_back.setVisibility(View.GONE);
                ll_loc.setVisibility(View.VISIBLE);
                iv_search_by.setImageDrawable(getResources().getDrawable(R.drawable.baseline_text_search));
            }else{
                toolbar_back.setVisibility(View.VISIBLE);
                ll_loc.setVisibility(View.GONE);
                iv_search_by.setImageDrawable(getResources().getDrawable(R.drawable.baseline_location_search));
            }

        });

        initAutoCompleteTextView();

    }

    /**
     * Attaches place suggestions to the location box. Picking one fetches that place's details and
     * reloads the doctor list with its coordinates.
     */
    private void initAutoCompleteTextView() {

        // A threshold of 1 asks for suggestions after the first typed character.
        auto_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_location.setAdapter(adapter);

        auto_location.setOnItemClickListener((adapterView, view, i, l) -> {

            try {

                // i is the position in the adapter's current suggestions. A missing item leaves
                // placeID null, and then no request is made.
                AutocompletePrediction item = adapter.getItem(i);
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }

                // Specify the fields to return.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                // Construct a request object, passing the place ID and fields array.
                FetchPlaceRequest request = null;
                if (placeID != null) {
                    request = FetchPlaceRequest.builder(placeID, placeFields)
                            .build();
                }

                // The surrounding try covers only building and sending the request. The success
                // and failure listeners run later, outside it.
                if (request != null) {
                    //Use Places Client to fetch location
                    placesClient.fetchPlace(request)

                            .addOnSuccessListener((response) -> {
                                Log.e("getName", "-->"+response.getPlace().getName());
                                Log.e("getAddress", "-->"+response.getPlace().getAddress());
                                Log.e("latitude", "-->"+Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                                Log.e("longitude", "-->"+Objects.requireNonNull(response.getPlace().getLatLng()).longitude);

                                // Stores the coordinates as decimal strings, for example latitude
                                // 12.97 becomes "12.97". fetch_data then sends them with the
                                // hospital id.
                                latitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                                longitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).longitude);

                                fetch_data();
                            }).addOnFailureListener((exception) -> {
                        exception.printStackTrace();

                    });
                }

            }catch (Exception e){
                e.printStackTrace();
            }

        });

    }

    /**
     * Loads the doctors of myModel_hospital, sending the picked place's coordinates once a place
     * has been picked (blank before). On status "1" it stores the data and fills the list.
     * A network failure shows the placeholder.
     */
    private void fetch_data(){

        // Shows the spinner for every call, whether it came from onCreate, a swipe or a place
        // pick. Both callbacks turn it off again.
        swipe_refresh.setRefreshing(true);

        // A new Retrofit client is built for each call. The scalars converter makes the body
        // arrive as a plain String, which is then parsed by hand with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<String> call = api.getDoctorsByHospital(myModel_hospital.getId(), latitude, longitude);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e("doctor_list", "-->doctor_list");

                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                if(response.isSuccessful()) {

                    if (response.body() != null) {
                        try {

                            JSONObject jsonObject = new JSONObject(response.body());

                            // Only "1" updates the list. "0" shows the server message and leaves
                            // jsonObject_data and the current list as they were. Any other status,
                            // or a body that is not valid JSON, is only logged.
                            if (jsonObject.getString("status").equals("1")) {

                                jsonObject_data = new JSONObject();
                                jsonObject_data = jsonObject.getJSONObject("data");

                                populateDoctorList(jsonObject.getJSONObject("data"));

                            } else if (jsonObject.getString("status").equals("0")) {

                                Toast.makeText(getApplicationContext(), jsonObject.getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }

                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }

                    }

                }else{
                    // A non-2xx reply clears the stored data, so later typing in the search box
                    // does nothing until a load succeeds.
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

                // Network or conversion failure: same empty state as a non-2xx reply.
                ll_content.setVisibility(View.GONE);
                jsonObject_data = null;
                placeholder_nodata.setVisibility(View.VISIBLE);

            }

        });

    }

    // populating list after fetching from server
    private void populateDoctorList(JSONObject jsonObject) {

        ArrayList<DoctorsModel> model_list = new ArrayList<>();

        try {

            JSONArray arr = jsonObject.getJSONArray("doctor_list");
            for (int i = 0; i < arr.length(); i++) {

                DoctorsModel model = new DoctorsModel();

                JSONObject object = arr.getJSONObject(i);
                // optString returns "" for an absent key, so a doctor missing some fields is still
                // listed with blanks.
                model.setId(object.optString("id"));
                model.setEmployee_id(object.optString("employee_id"));
                model.setHospital_id(object.optString("hospital_id"));
                model.setDepartment(object.optString("department"));
                model.setDesignation(object.optString("designation"));
                model.setSpecialist(object.optString("specialist"));
                model.setQualification(object.optString("qualification"));
                model.setWork_exp(object.optString("work_exp"));
                model.setName(object.optString("name"));
                model.setContact_no(object.optString("contact_no"));
                model.setEmail(object.optString("email"));
                model.setImage(object.optString("image"));
                model.setZoom_api_key(object.optString("zoom_api_key"));
                model.setZoom_api_secret(object.optString("zoom_api_secret"));
                model.setSpecialist_logo(object.optString("specialist_logo"));
                model.setLocation(object.optString("location"));
                model.setCharge(object.optString("charge"));
                model.setRating(object.optString("rating"));
                model.setOp_time(object.optString("op_time"));

                model_list.add(model);

            }

            // For example, three entries give three models in a one-span grid, which is a single
            // column. Zero entries hide the content and show the placeholder.
            if (model_list.size() > 0) {

                recyclerView.setVisibility(View.VISIBLE);

                // A fresh adapter and layout manager replace the previous ones on each load.
                doctorsAdapter = new DoctorsAdapter(this, model_list);
                recyclerView.setAdapter(doctorsAdapter);

                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
                recyclerView.setLayoutManager(layoutManager);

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

    //for searching
    private void filter(String text) {
        // nothing loaded yet, or the last load failed, nothing to filter
        if (jsonObject_data == null) {
            return;
        }
        // creating a new array list to filter our data.
        ArrayList<DoctorsModel> filteredlist = new ArrayList<>();
        try {

            JSONArray arr = jsonObject_data.getJSONArray("doctor_list");
            for (int i = 0; i < arr.length(); i++) {

                DoctorsModel model = new DoctorsModel();
                JSONObject object = arr.getJSONObject(i);

                // The tests run left to right and stop at the first match. For example, "card"
                // with specialist "Cardiology" matches even if the name does not. getString throws
                // when a tested key is absent, which abandons the whole filter and shows the
                // placeholder. A later field is only read when the earlier ones fail to match.
                if (object.getString("name").toLowerCase().contains(text.toLowerCase())
                        || object.getString("specialist").toLowerCase().contains(text.toLowerCase())
                        || object.getString("qualification").toLowerCase().contains(text.toLowerCase())
                ) {

                    model.setId(object.optString("id"));
                    model.setEmployee_id(object.optString("employee_id"));
                    model.setHospital_id(object.optString("hospital_id"));
                    model.setDepartment(object.optString("department"));
                    model.setDesignation(object.optString("designation"));
                    model.setSpecialist(object.optString("specialist"));
                    model.setQualification(object.optString("qualification"));
                    model.setWork_exp(object.optString("work_exp"));
                    model.setName(object.optString("name"));
                    model.setContact_no(object.optString("contact_no"));
                    model.setEmail(object.optString("email"));
                    model.setImage(object.optString("image"));
                    model.setZoom_api_key(object.optString("zoom_api_key"));
                    model.setZoom_api_secret(object.optString("zoom_api_secret"));
                    model.setSpecialist_logo(object.optString("specialist_logo"));
                    model.setLocation(object.optString("location"));
                    model.setCharge(object.optString("charge"));
                    model.setRating(object.optString("rating"));
                    model.setOp_time(object.optString("op_time"));

                    filteredlist.add(model);
                }

            }

            // No match hides the list and shows the no-data placeholder. The stored data is
            // untouched, so widening the text brings the doctors back.
            if (filteredlist.size() > 0) {

                recyclerView.setVisibility(View.VISIBLE);

                doctorsAdapter = new DoctorsAdapter(this, filteredlist);
                recyclerView.setAdapter(doctorsAdapter);

                RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
                recyclerView.setLayoutManager(layoutManager);

                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);

            } else {

                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);

            }

        } catch (JSONException e) {
            // The same tag as populateDoctorList, so log lines from filtering read as coming from
            // the loader.
            Log.e("e-->", "populateDoctorList-->" + e.toString());

            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Takes a View so it can be bound as a click handler. It performs the default back action,
     * which closes this screen.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

}
