/*
 * Shows a list of clinics for the treatment system passed in the launching intent, loaded from the
 * server and narrowed locally as the user types. onCreate runs initial_setup to wire views,
 * listeners and the Places client, then calls fetch_data. fetch_data sends category "3", the
 * treatment system id, latitude, longitude and token; on status "1" it keeps the returned
 * HospitalList in jsonArray_data and hands it to populateRecycler. filter rebuilds the rows from
 * that same array on every edit of the search box. Picking a place in the location box replaces
 * latitude and longitude and calls fetch_data again, as does a pull-to-refresh.
 */
package com.belratec.medq.Hospital;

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

public class ClinicListActivity extends AppCompatActivity {
    ImageView iv_no_data,iv_search_by;
    TextView tv_no_data, tv_page_title, tv_page_sub_title;
    /**
     * Read from the intent extra in initial_setup; fetch_data calls getId on it, so the extra must
     * be present before any load starts.
     */
    TreatmentSystemModel treatmentSystemModel;
    private RecyclerView recyclerView;
    RelativeLayout placeholder_nodata;
    /**
     * Set from shared preferences in initial_setup and sent with every list request; the literal
     * "token" is used when the key is absent.
     */
    String token = "";
    private ProgressBar progressBar;
    LinearLayout ll_content,ll_loc;
    /**
     * The last HospitalList received, or an empty array after a status "0" reply. It stays null
     * until the first load finishes, and filter returns early while it is null.
     */
    JSONArray jsonArray_data;
    EditText et_search;
    SwipeRefreshLayout swipe_refresh;
    MyAdapter myAdapter;
    AutoCompleteTextView auto_location;
    /**
     * Coordinates are kept as strings because they go straight into the request. They start from
     * MyAppUtils and are replaced by the place picked in auto_location.
     */
    String latitude = "";
    String longitude = "";
    PlacesClient placesClient;
    AutoCompleteAdapter adapter;
    Toolbar toolbar_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);
        // Keeps the keyboard closed when the screen opens, even though the search box can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before fetch_data, which reads swipe_refresh, token, latitude, longitude and
        // treatmentSystemModel, all set here.
        initial_setup();
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initial_setup() {
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        token = sharedPreferences.getString("token", "token");
        latitude = MyAppUtils.getLatitude(getApplicationContext());
        longitude = MyAppUtils.getLongitude(getApplicationContext());

        treatmentSystemModel = (TreatmentSystemModel) getIntent().getSerializableExtra("treatmentSystemModel");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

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
        swipe_refresh.setColorSchemeResources(
                android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // When offline, the spinner that the gesture started is turned off here, because
        // fetch_data is not called to clear it.
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        tv_page_title.setText("Clinics");
        tv_page_sub_title.setText("Choose a Clinic");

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
            public void afterTextChanged(Editable s) {
                // Each edit rebuilds the list. An empty string is contained in every value, so
                // clearing the box shows all loaded rows again.
                filter(s.toString());
            }
        });

        // A fling with no horizontal speed re-enables pull-to-refresh only when the network is up;
        // any fling with horizontal speed disables it. Returning false lets the RecyclerView still
        // carry out the fling itself.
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

        auto_location = findViewById(R.id.auto_location);
        ll_loc = findViewById(R.id.ll_loc);
        // The location bar starts hidden, so text search is the default mode.
        ll_loc.setVisibility(View.GONE);
        toolbar_back=findViewById(R.id.toolbar_back);

        iv_search_by = findViewById(R.id.iv_search_by);
        // Toggles between the two modes: showing the location bar hides the back toolbar, and the
        // icon switches to the other mode's symbol.
        iv_search_by.setOnClickListener(view -> {
            if(ll_loc.getVisibility()==View.GONE){
                toolbar_back.setVisibility(View.GONE);
                ll_loc.setVisibility(View.VISIBLE);
                iv_search_by.setImageDrawable(getResources().getDrawable(R.drawable.baseline_text_search));
            }
            else{
                toolbar_back.setVisibility(View.VISIBLE);
                ll_loc.setVisibility(View.GONE);
                iv_search_by.setImageDrawable(getResources().getDrawable(R.drawable.baseline_location_search));
            }
        });

        //auto complete
        String apiKey = getString(R.string.api_key);
        // Places may be initialized only once per process; the guard skips it when the activity is
        // created again.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }
        placesClient = Places.createClient(this);
        initAutoCompleteTextView();
    }

    private void initAutoCompleteTextView() {
        // A threshold of 1 asks for place suggestions from the first typed character.
        auto_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_location.setAdapter(adapter);
        auto_location.setOnItemClickListener((parent, view, position, id) -> {
            try {
                AutocompletePrediction item = adapter.getItem(position);
                // A null item leaves placeID null, so no request is built and the tap does
                // nothing.
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }
                // LAT_LNG is the field the success handler needs; without it getLatLng would be
                // null and requireNonNull would throw.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                        Place.Field.ADDRESS, Place.Field.LAT_LNG);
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
                        // The new coordinates replace the stored ones before the reload, so later
                        // refreshes also use the picked place. The reloaded list is shown in full
                        // whatever text is in et_search, until the next edit.
                        latitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                        longitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).longitude);
                        fetch_data();
                    }).addOnFailureListener((exception) -> {
                        Log.e("onFail--Place", "-->" + exception.toString());
                        exception.printStackTrace();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void fetch_data() {
        // Both callbacks stop this spinner, so it runs until the request either answers or fails.
        swipe_refresh.setRefreshing(true);
        String category_id = "3";
        // The scalars converter delivers the body as a raw String, which is then parsed by hand
        // with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        final Api api = retrofit.create(Api.class);
        // Arguments go in the order category, treatment system id, latitude, longitude, token.
        Call<String> call = api.getHospitalListByMedicalSystemByCategory(category_id,treatmentSystemModel.getId(),latitude,longitude,token);
        // The call runs asynchronously. Retrofit on Android delivers these callbacks on the main
        // thread, which is why they can change views directly.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // A non-2xx reply shows the no-data placeholder. A 2xx reply with a null body
                // changes no views apart from the spinner.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // getString throws when "status" or "message" is missing, and the
                            // catch below then shows the placeholder.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);
                            // Status "0" shows the server's message and the placeholder. Statuses
                            // other than "0" and "1" match neither branch and leave the screen as
                            // it was.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                                // The search no longer finds the hospitals of an earlier load.
                                jsonArray_data = new JSONArray();
                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);
                                jsonArray_data = new JSONArray();
                                // Kept in the field so filter can search it later without another
                                // request.
                                jsonArray_data = jsonObject_data.getJSONArray("HospitalList");
                                populateRecycler(jsonArray_data);
                            }

                        } catch (Exception e) {
                            Log.e("ee-->", ""+e.toString());
                            ll_content.setVisibility(View.GONE);
                            placeholder_nodata.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                // Runs on every successful response path, so a pull-to-refresh spinner never stays
                // on after an answer.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
                // A network or conversion failure hides any rows shown earlier and shows the
                // placeholder instead.
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Converts each hospital object into a MyModel and shows the result in a fresh adapter, or
     * shows the placeholder when nothing can be listed.
     */
    private void populateRecycler(JSONArray jsonArray) {
        ArrayList<MyModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // id, category, app_logo, name, email, phone, address and dise_code are required:
                // getString throws if one is absent. For example, if the second of three items has
                // no "email", the catch runs and no rows are shown at all.
                myModel.setId(jsonObject.getString("id"));
                myModel.setCategory(jsonObject.getString("category"));
                myModel.setApp_logo(jsonObject.getString("app_logo"));
                myModel.setName(jsonObject.getString("name"));
                myModel.setEmail(jsonObject.getString("email"));
                myModel.setPhone(jsonObject.getString("phone"));
                myModel.setAddress(jsonObject.getString("address"));
                myModel.setDise_code(jsonObject.getString("dise_code"));

                // The remaining keys are optional; optString gives an empty string when one is
                // absent.
                myModel.setLocation(jsonObject.optString("location"));
                myModel.setRating(jsonObject.optString("rating"));
                myModel.setAbout(jsonObject.optString("about"));
                myModel.setUser_rating(jsonObject.optString("user_rating"));
                myModel.setUser_comment(jsonObject.optString("user_comment"));

                myModel.setExternal_link_doctor(jsonObject.optString("external_link_doctor"));
                myModel.setExternal_link_departments(jsonObject.optString("external_link_departments"));
                myModel.setExternal_link_services(jsonObject.optString("external_link_services"));
                myModel.setOp_time(jsonObject.optString("op_time"));
                list.add(myModel);
            }
            // An empty HospitalList reaches this branch and shows the placeholder.
            if (list.size() > 0) {
                // A new adapter is built on each load, so rows from an earlier load are never
                // mixed with the new ones.
                myAdapter = new MyAdapter(getApplicationContext(), list, progressBar);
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
     * Rebuilds the visible list from jsonArray_data, keeping only the rows that match the text.
     */
    private void filter(String text) {
        // nothing loaded yet to filter
        if (jsonArray_data == null) {
            return;
        }
        ArrayList<MyModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);

                // A row matches when the lowercased text occurs in the lowercased name, address,
                // category or dise_code. For example, "ort" matches the name "City Ortho Clinic"
                // because "city ortho clinic" contains "ort". A row missing any of these four keys
                // throws, and the placeholder is shown.
                if (jsonObject.getString("name").toLowerCase().contains(text.toLowerCase()) || jsonObject.getString("address").toLowerCase().contains(text.toLowerCase()) || jsonObject.getString("category").toLowerCase().contains(text.toLowerCase()) || jsonObject.getString("dise_code").toLowerCase().contains(text.toLowerCase())) {
                    // Matching rows are copied with the same required and optional keys as in
                    // populateRecycler.
                    myModel.setId(jsonObject.getString("id"));
                    myModel.setCategory(jsonObject.getString("category"));
                    myModel.setApp_logo(jsonObject.getString("app_logo"));
                    myModel.setName(jsonObject.getString("name"));
                    myModel.setEmail(jsonObject.getString("email"));
                    myModel.setPhone(jsonObject.getString("phone"));
                    myModel.setAddress(jsonObject.getString("address"));
                    myModel.setDise_code(jsonObject.getString("dise_code"));
                    myModel.setLocation(jsonObject.optString("location"));
                    myModel.setRating(jsonObject.optString("rating"));
                    myModel.setAbout(jsonObject.optString("about"));
                    myModel.setUser_rating(jsonObject.optString("user_rating"));
                    myModel.setUser_comment(jsonObject.optString("user_comment"));
                    myModel.setExternal_link_doctor(jsonObject.optString("external_link_doctor"));
                    myModel.setExternal_link_departments(jsonObject.optString("external_link_departments"));
                    myModel.setExternal_link_services(jsonObject.optString("external_link_services"));
                    myModel.setOp_time(jsonObject.optString("op_time"));
                    list.add(myModel);
                }
            }
            if (list.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), list, progressBar);
                recyclerView.setAdapter(myAdapter);
                // A grid with one span lays the rows out in a single column, the same as the
                // linear layout used after a load.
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
     * Runs the default back-press handling, which closes this screen.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
