/*
 * Shows a searchable list of hospitals for the treatment system passed in the launching intent.
 * onCreate runs initial_setup to read stored state and wire views and listeners, then fetch_data
 * sends a Retrofit request. Its JSON reply is mapped by populateRecycler into MyModel rows for
 * MyAdapter. The raw HospitalList array is kept in jsonArray_data so that filter can rebuild the
 * list on every edit of the search field without a new request. Picking a place in the location
 * box overwrites latitude and longitude and calls fetch_data again, and swipe-to-refresh repeats
 * the request with whatever coordinates are current.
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

public class GovtListActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    LinearLayout ll_content,ll_loc;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data,iv_search_by;
    TextView tv_no_data, tv_page_title, tv_page_sub_title;
    private RecyclerView recyclerView;
    EditText et_search;
    SwipeRefreshLayout swipe_refresh;
    MyAdapter myAdapter;
    AutoCompleteAdapter adapter;
    /**
     * Last HospitalList returned by the server. It is null before the first successful load,
     * replaced on each status "1" reply and emptied on a status "0" reply, and it is the only
     * source filter reads.
     */
    JSONArray jsonArray_data;
    PlacesClient placesClient;
    AutoCompleteTextView auto_location;
    Toolbar toolbar_back;

    /**
     * Read from the intent extra in initial_setup; its id picks which hospitals fetch_data asks
     * for, so the activity expects this extra to be present.
     */
    TreatmentSystemModel treatmentSystemModel;
    /**
     * Filled from shared preferences in initial_setup, falling back to the literal "token" when no
     * value is stored.
     */
    String token = "";
    /**
     * Start as the app's saved coordinates and are replaced by the place chosen in auto_location;
     * fetch_data sends them as strings.
     */
    String latitude = "", longitude = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);
        // Keeps the keyboard hidden on entry so the search field does not raise it by itself.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initial_setup();
        // Offline, only a toast is shown and the list stays empty; a later pull-to-refresh can
        // retry.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads stored values first, then binds views and listeners. fetch_data needs token,
     * coordinates, treatmentSystemModel, swipe_refresh and progressBar set here, so this must run
     * before any fetch.
     */
    private void initial_setup() {
        SharedPreferences sh = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        token = sh.getString("token", "token");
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
        // fetch_data turns the refresh indicator on and its callbacks turn it off; offline no
        // request is made, so the indicator is switched off here instead.
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });
        // Page Title
        tv_page_title.setText("Govt. Hospitals");
        tv_page_sub_title.setText("Choose a Govt. Hospital");
        recyclerView = findViewById(R.id.recyclerView);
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
                // Runs after every edit, so each typed or deleted character rebuilds the list from
                // jsonArray_data.
                filter(editable.toString());
            }
        });
        //Disable SwipeRefreshLayout While Scrolling RecyclerView
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A fling with zero horizontal velocity re-enables pull-to-refresh, but only while
                // online; any fling with a horizontal component disables it. Returning false
                // leaves the fling itself to the RecyclerView's default handling.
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
        ll_loc.setVisibility(View.GONE);
        toolbar_back = findViewById(R.id.toolbar_back);
        iv_search_by = findViewById(R.id.iv_search_by);
        iv_search_by.setOnClickListener(view -> {
            // Toggles between name search and location search: showing ll_loc hides the back
            // toolbar and swaps the icon, and the next tap restores both.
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
        // Places initialization applies to the whole app process, so it is done only when it has
        // not happened yet; a client is still created for each activity.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }
        placesClient = Places.createClient(this);
        initAutoCompleteTextView();
    }

    private void initAutoCompleteTextView() {
        // A threshold of 1 asks for suggestions from the first typed character;
        // AutoCompleteAdapter fills the dropdown with AutocompletePrediction items through
        // placesClient.
        auto_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_location.setAdapter(adapter);
        auto_location.setOnItemClickListener((parent, view, position, id) -> {
            try {
                AutocompletePrediction selectedPrediction = adapter.getItem(position);
                // A null prediction gives no place id and therefore no request, so such a click
                // does nothing.
                String placeId = selectedPrediction != null ? selectedPrediction.getPlaceId() : null;
                // Only these four fields are requested; LAT_LNG is the one the list search uses,
                // the others are only logged.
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
                        // The chosen place's coordinates replace the stored ones for every later
                        // fetch, including swipe refreshes, until another place is picked.
                        latitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                        longitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).longitude);
                        fetch_data();
                    }).addOnFailureListener((e) -> {
                        Log.e("onFail--Place", "-->" + e.toString());
                        e.printStackTrace();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Builds a Retrofit client with the scalars converter, so the body arrives as a raw String
     * that is parsed here with org.json. The call is asynchronous, and on Android Retrofit
     * delivers its callbacks on the main thread, which is why they can touch views directly.
     */
    private void fetch_data() {
        // Shows the refresh spinner for every fetch, including the first load and a place change,
        // not only for a pull.
        swipe_refresh.setRefreshing(true);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        // Sends the fixed first argument "4", the treatment system id, the current coordinates and
        // the token.
        Call<String> call = api.getHospitalListByMedicalSystemByCategory("4", treatmentSystemModel.getId(), latitude, longitude, token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // A non-2xx reply shows the placeholder; a 2xx reply with a null body changes
                // nothing but the loading indicators.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);
                            // Status "0" shows the server's message with the placeholder, and
                            // status "1" carries data.HospitalList. Any other status leaves the
                            // screen as it was.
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
                                // The array from this reply replaces the earlier one before the
                                // list is drawn, so the search works on the newest load.
                                jsonArray_data = jsonObject_data.getJSONArray("HospitalList");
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
                // Reached after whichever branch ran above, so the spinner and progress bar are
                // cleared for parsed and unparsed replies alike.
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
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Maps each HospitalList entry to a MyModel. The first eight keys are read with getString, so
     * one missing key throws JSONException and the whole list gives way to the placeholder; the
     * rest use optString and become empty strings when absent. Each call sets a new MyAdapter and
     * layout manager instead of updating the existing adapter.
     */
    private void populateRecycler(JSONArray jsonArray) {
        ArrayList<MyModel> arrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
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
                arrayList.add(myModel);
            }
            // An empty HospitalList, for example [] with status "1", shows the placeholder instead
            // of an empty list.
            if (arrayList.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), arrayList, progressBar);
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
     * Keeps each stored entry whose name, address, category or dise_code contains text, ignoring
     * case; a match on any one field is enough. Typing "gen" keeps both a hospital named "General
     * Hospital" and one whose address holds "Gen Road". Empty text keeps every entry, since every
     * string contains "". The MyModel mapping repeats populateRecycler's, so a field added there
     * must be added here too.
     */
    private void filter(String text) {
        // Nothing to filter until a list has been loaded
        if (jsonArray_data == null) {
            return;
        }
        ArrayList<MyModel> filteredList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);
                if (jsonObject.getString("name").toLowerCase().contains(text.toLowerCase())
                        || jsonObject.getString("address").toLowerCase().contains(text.toLowerCase())
                        || jsonObject.getString("category").toLowerCase().contains(text.toLowerCase())
                        || jsonObject.getString("dise_code").toLowerCase().contains(text.toLowerCase())
                ) {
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
                    filteredList.add(myModel);
                }
            }
            if (filteredList.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), filteredList,progressBar);
                recyclerView.setAdapter(myAdapter);
                // A grid with one column lays the rows out like the vertical list that
                // populateRecycler uses.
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
     * Public and taking a View so it can serve as a click handler; it runs the default back
     * behaviour of the activity.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
