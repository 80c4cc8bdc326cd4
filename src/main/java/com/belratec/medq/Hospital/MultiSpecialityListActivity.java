/*
 * Shows a searchable list of multi-speciality hospitals for one treatment system, loaded from the
 * server using the treatment system's id, the stored token and a latitude/longitude pair. onCreate
 * runs initial_setup, which reads the token, the saved coordinates and the TreatmentSystemModel
 * extra and wires up the views, and then calls fetch_data if the device is online. fetch_data
 * keeps the raw HospitalList in jsonArray_data and passes it to populateRecycler. Typing in the
 * search box rebuilds the list from that same array through filter. Picking a place in the
 * location box replaces the coordinates and reloads. Swipe-to-refresh reloads with whatever
 * coordinates are current.
 */
package com.belratec.medq.Hospital;

import android.content.Context;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.TreatmentSystemList.TreatmentSystemModel;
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

public class MultiSpecialityListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Raw HospitalList from the last load that reached the server. It is null until then, which
     * filter treats as nothing to search. It becomes an empty array when the server answers status
     * "0", and it is left unchanged when a request fails.
     */
    JSONArray jsonArray_data;
    EditText et_search;
    MyAdapter myAdapter;
    AutoCompleteTextView auto_location;
    LinearLayout ll_loc;
    ImageView iv_search_by;
    Toolbar toolbar_back;
    TextView tv_page_sub_title, tv_page_title, tv_no_data;
    LinearLayout ll_content;
    SwipeRefreshLayout swipe_refresh;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    private ProgressBar progressBar;
    TreatmentSystemModel treatmentSystemModel;
    /**
     * Replaced in initial_setup by the stored token before any request is made.
     */
    String token = "";

    /**
     * Start as the saved coordinates and are replaced by a picked place's coordinates. They are
     * sent to the server as decimal strings.
     */
    String latitude = "", longitude = "";

    PlacesClient placesClient;

    AutoCompleteAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before fetch_data, because fetch_data uses swipe_refresh and
        // treatmentSystemModel, which are only assigned here.
        initial_setup();

        // When offline, no request is made and the screen stays as laid out until a swipe-refresh
        // succeeds.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
    }

    private void initial_setup() {
        SharedPreferences settings = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // When no token has been saved, the literal fallback "token" is what gets sent with the
        // request.
        token = settings.getString("token", "token");
        latitude = MyAppUtils.getLatitude(getApplicationContext());
        longitude = MyAppUtils.getLongitude(getApplicationContext());
        // fetch_data calls getId on this model, so the launching screen has to put a
        // TreatmentSystemModel under "treatmentSystemModel".
        treatmentSystemModel = (TreatmentSystemModel) getIntent().getSerializableExtra("treatmentSystemModel");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        progressBar = findViewById(R.id.progressBar);
        // Replaces the progress bar's default indeterminate drawable with the pulsing animation.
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
        // Reloads with the current token and coordinates. When offline, the spinner is stopped
        // here, because only fetch_data's callbacks would otherwise stop it.
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext()))
                fetch_data();
            else {
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }

        });
        tv_page_title.setText("Multi-Speciality Hospitals");
        tv_page_sub_title.setText("Choose a Hospital");

        recyclerView = findViewById(R.id.recyclerView);

        et_search = findViewById(R.id.et_search);
        // Every edit reruns filter over the whole stored array. Clearing the box shows every
        // hospital again, because contains("") is true for each row.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
        });

        // A fling with no horizontal speed enables pull-to-refresh, but only while online. Any
        // sideways speed disables it. Returning false lets the RecyclerView carry out the fling as
        // usual.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0) {
                    if (NetworkCheck.isConnect(getApplicationContext()))
                        swipe_refresh.setEnabled(true);
                    else {
                        swipe_refresh.setEnabled(false);
                        Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    swipe_refresh.setEnabled(false);
                }
                return false;
            }
        });

        auto_location = findViewById(R.id.auto_location);
        ll_loc = findViewById(R.id.ll_loc);
        // The location row starts hidden and only appears through the toggle below.
        ll_loc.setVisibility(View.GONE);
        toolbar_back = findViewById(R.id.toolbar_back);

        iv_search_by = findViewById(R.id.iv_search_by);
        // Swaps the toolbar for the location row and changes the icon to text search, then swaps
        // back on the next tap.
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

        String apiKey = getString(R.string.api_key);
        // Places can only be initialised once per process, so the check avoids a second initialise
        // when the activity is recreated.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }
        placesClient = Places.createClient(this);
        initAutoCompleteTextView();
    }

    private void initAutoCompleteTextView() {
        // Suggestions start appearing after the first typed character.
        auto_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_location.setAdapter(adapter);
        // A tapped suggestion is resolved to full place details. On success its coordinates
        // replace latitude and longitude and the list is reloaded. On failure the error is only
        // logged and the old coordinates remain.
        auto_location.setOnItemClickListener((parent, view, position, id) -> {

            try {
                AutocompletePrediction item = adapter.getItem(position);
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }
                // LAT_LNG has to be in this field list; otherwise getLatLng returns null and the
                // requireNonNull calls in the success listener throw.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);
                FetchPlaceRequest request = null;
                if (placeID != null) {
                    request = FetchPlaceRequest.builder(placeID, placeFields).build();
                }
                if (request != null) {
                    placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                                Log.e("getName", "-->" + response.getPlace().getName());
                                Log.e("getAddress", "-->" + response.getPlace().getAddress());
                                Log.e("latitude", "-->" + Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                                Log.e("longitude", "-->" + Objects.requireNonNull(response.getPlace().getLatLng()).longitude);
                                // The coordinates are stored as text, so a latitude of 12.97
                                // becomes "12.97" in the next request.
                                latitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                                longitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).longitude);
                                fetch_data();
                            }).addOnFailureListener((exception) -> {

                                Log.e("onFail--Place", "-->" + exception.toString());

                                exception.printStackTrace();

                            }
                    );
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

    }

    private void fetch_data() {
        // Shows the refresh spinner; both callbacks below turn it off again.
        swipe_refresh.setRefreshing(true);
        // A fresh Retrofit instance is built for each load. The scalars converter delivers the
        // body as a plain String, which is then parsed with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // Sends the selected treatment system's id, the current coordinates and the token. The
        // fixed first argument "2" is passed unchanged on every load.
        Call<String> stringCall = api.getHospitalListByMedicalSystemByCategory("2", treatmentSystemModel.getId(), latitude, longitude, token);
        stringCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // A non-2xx reply shows the placeholder. A 2xx reply with a null body changes
                // neither view; only the spinner and progress bar are cleared.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject_main = new JSONObject(response.body());
                            // getString throws if "status" or "message" is missing. The catch
                            // below turns that into the placeholder.
                            String status = jsonObject_main.getString("status");
                            String message = jsonObject_main.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);
                            // A status other than "0" or "1" leaves the list and jsonArray_data
                            // exactly as they were.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                                // The search no longer finds the hospitals of an earlier load.
                                jsonArray_data = new JSONArray();
                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = jsonObject_main.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);
                                // If "HospitalList" is missing, getJSONArray throws after this
                                // reset, so jsonArray_data stays empty and search cannot show rows
                                // from a previous load.
                                jsonArray_data = new JSONArray();
                                jsonArray_data = jsonObject_data.getJSONArray("HospitalList");
                                populateRecycler(jsonArray_data);
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                            ll_content.setVisibility(View.GONE);
                            placeholder_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                // Runs after every response, whatever its outcome, so the spinner never stays on.
                if (swipe_refresh.isRefreshing())
                    swipe_refresh.setRefreshing(false);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                if (swipe_refresh.isRefreshing())
                    swipe_refresh.setRefreshing(false);
                progressBar.setVisibility(View.INVISIBLE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Converts each JSON hospital into a MyModel and shows the list. id, category, app_logo, name,
     * email, phone, address and dise_code are read with getString. If any one of them is missing
     * from any hospital, a JSONException is thrown and the whole list is replaced by the
     * placeholder. The remaining fields use optString, which gives "" when absent. An empty array
     * also shows the placeholder.
     */
    private void populateRecycler(JSONArray jsonArray) {
        ArrayList<MyModel> dataModelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                MyModel dataModel = new MyModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                dataModel.setId(jsonObject.getString("id"));
                dataModel.setCategory(jsonObject.getString("category"));
                dataModel.setApp_logo(jsonObject.getString("app_logo"));
                dataModel.setName(jsonObject.getString("name"));
                dataModel.setEmail(jsonObject.getString("email"));
                dataModel.setPhone(jsonObject.getString("phone"));
                dataModel.setAddress(jsonObject.getString("address"));
                dataModel.setDise_code(jsonObject.getString("dise_code"));
                dataModel.setLocation(jsonObject.optString("location"));
                dataModel.setRating(jsonObject.optString("rating"));
                dataModel.setAbout(jsonObject.optString("about"));
                dataModel.setUser_rating(jsonObject.optString("user_rating"));
                dataModel.setUser_comment(jsonObject.optString("user_comment"));
                dataModel.setExternal_link_doctor(jsonObject.optString("external_link_doctor"));
                dataModel.setExternal_link_departments(jsonObject.optString("external_link_departments"));
                dataModel.setExternal_link_services(jsonObject.optString("external_link_services"));
                dataModel.setOp_time(jsonObject.optString("op_time"));
                dataModelArrayList.add(dataModel);
            }
            if (dataModelArrayList.size() > 0) {
                // A new adapter is created for every load and search, and it is given the
                // application context.
                myAdapter = new MyAdapter(getApplicationContext(), dataModelArrayList, progressBar);
                recyclerView.setAdapter(myAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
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
     * Shows only the hospitals whose name, address, category or dise_code contains the typed text,
     * ignoring case. For example, "card" matches a category "Cardiac Care". Each match is rebuilt
     * into a MyModel the same way populateRecycler does it, and no match shows the placeholder.
     */
    private void filter(String text) {
        // nothing loaded yet, nothing to filter
        if (jsonArray_data == null) {
            return;
        }
        // creating a new array list to filter our data.
        ArrayList<MyModel> dataModelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel dataModel = new MyModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);
                // The four searched fields are read with getString, so a hospital missing one of
                // them throws and the placeholder replaces the whole result.
                if (jsonObject.getString("name").toLowerCase().contains(text.toLowerCase()) ||
                        jsonObject.getString("address").toLowerCase().contains(text.toLowerCase()) ||
                        jsonObject.getString("category").toLowerCase().contains(text.toLowerCase()) ||
                        jsonObject.getString("dise_code").toLowerCase().contains(text.toLowerCase())) {
                    dataModel.setId(jsonObject.getString("id"));
                    dataModel.setCategory(jsonObject.getString("category"));
                    dataModel.setApp_logo(jsonObject.getString("app_logo"));
                    dataModel.setName(jsonObject.getString("name"));
                    dataModel.setEmail(jsonObject.getString("email"));
                    dataModel.setPhone(jsonObject.getString("phone"));
                    dataModel.setAddress(jsonObject.getString("address"));
                    dataModel.setDise_code(jsonObject.getString("dise_code"));
                    dataModel.setLocation(jsonObject.optString("location"));
                    dataModel.setRating(jsonObject.optString("rating"));
                    dataModel.setAbout(jsonObject.optString("about"));
                    dataModel.setUser_rating(jsonObject.optString("user_rating"));
                    dataModel.setUser_comment(jsonObject.optString("user_comment"));
                    dataModel.setExternal_link_doctor(jsonObject.optString("external_link_doctor"));
                    dataModel.setExternal_link_departments(jsonObject.optString("external_link_departments"));
                    dataModel.setExternal_link_services(jsonObject.optString("external_link_services"));
                    dataModel.setOp_time(jsonObject.optString("op_time"));
                    dataModelArrayList.add(dataModel);
                }
            }
            if (dataModelArrayList.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), dataModelArrayList, progressBar);
                recyclerView.setAdapter(myAdapter);
                // A grid with a span count of 1 gives a single column, the same layout as the
                // linear manager used by populateRecycler.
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
     * Takes a View so it can serve as a click handler. It runs the default back behaviour, which
     * finishes this activity.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
