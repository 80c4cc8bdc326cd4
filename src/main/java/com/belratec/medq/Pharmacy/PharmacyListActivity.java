/*
 * Shows a searchable list of pharmacies that a server returns for a latitude and longitude.
 * onCreate runs initial_setup, which reads the token and coordinates and binds the views, and then
 * picks one of two endpoints. It uses the emergency endpoint when the "from" extra equals
 * "emergency_pharmacy" and the regular pharmacy_list endpoint when there is no "from" extra;
 * pull-to-refresh and picking a place in the location autocomplete make the same choice. Both
 * network callbacks keep the returned JSON array in jsonArray_data and pass it to
 * populateRecycler. filter later builds a narrower adapter from that same array each time the
 * search text changes.
 */
package com.belratec.medq.Pharmacy;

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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class PharmacyListActivity extends AppCompatActivity {

    /**
     * Read from the "treatmentSystemModel" intent extra; pharmacy_list sends its getId() to the
     * server, so the regular (non-emergency) path expects this extra to be present.
     */
    TreatmentSystemModel treatmentSystemModel;
    private ProgressBar progressBar;

    /**
     * Replaced in initial_setup by the stored "token" preference, or by the literal "token" if
     * none is stored; every request sends it.
     */
    String token="";
    /**
     * Start as the coordinates from MyAppUtils and are overwritten as strings when a place is
     * picked in the autocomplete; each load sends whatever values they hold at that moment.
     */
    String latitude="";
    String longitude="";

    TextView tv_page_title;
    TextView tv_page_sub_title;
    ImageView iv_search_by;
    EditText et_search;

    LinearLayout ll_content;
    private RecyclerView recyclerView;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_no_data;
    SwipeRefreshLayout swipe_refresh;

    /**
     * Last list returned by either endpoint, kept as raw JSON so filter can rebuild rows from it;
     * stays null until a response with status "1" arrives.
     */
    JSONArray jsonArray_data;
    /**
     * Replaced with a new adapter by every populateRecycler and filter call, not updated in place.
     */
    MyAdapter myAdapter;


    AutoCompleteTextView auto_location;
    /**
     * Stays null when the api_key string resource is empty, because initial_setup returns before
     * creating it.
     */
    PlacesClient placesClient;
    AutoCompleteAdapter adapter;
    LinearLayout ll_loc;
    Toolbar toolbar_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pharmacy_list);
        // Keeps the soft keyboard closed when the screen opens, even though an EditText is on it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run first: the loaders below use the token, coordinates, model and views that
        // initial_setup fills in.
        initial_setup();
        // Without a connection no request is sent, and the list stays empty until a refresh while
        // online.
        if (NetworkCheck.isConnect(getApplicationContext())) {
           // A "from" extra with any value other than "emergency_pharmacy" starts no load at all.
           if (getIntent().hasExtra("from")){
               if (getIntent().getStringExtra("from").equals("emergency_pharmacy")){
                   // Overwrites the default "Pharmacy" title that initial_setup has just set.
                   tv_page_title.setText(getIntent().getStringExtra("title"));
                   tv_page_sub_title.setText("Explore");
                   getEmergencyPharmacyList();
               }
           }else {
               pharmacy_list();
           }
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initial_setup() {
        // Reads the token from the app's private preferences file named by Helpers.SHARED_PREF.
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF,MODE_PRIVATE);
        token = sharedPreferences.getString("token","token");

        latitude = MyAppUtils.getLatitude(getApplicationContext());
        longitude = MyAppUtils.getLongitude(getApplicationContext());

        // Casts the serializable extra; the result is null when the extra is absent.
        treatmentSystemModel = (TreatmentSystemModel) getIntent().getSerializableExtra("treatmentSystemModel");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));


        progressBar = findViewById(R.id.progressBar);
        // Replaces the progress bar's indeterminate drawable with the SpinKit MultiplePulse
        // animation.
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);
        ll_content = findViewById(R.id.ll_content);
        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        iv_no_data = findViewById(R.id.iv_nodata);
        tv_no_data = findViewById(R.id.tv_nodata);
        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,android.R.color.holo_red_light,android.R.color.holo_green_light,android.R.color.holo_orange_light);
        // Pull-to-refresh repeats the same endpoint choice as onCreate, using the current latitude
        // and longitude, which may already come from a picked place.
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext())){
                if (getIntent().hasExtra("from")){
                    if (getIntent().getStringExtra("from").equals("emergency_pharmacy")){
                        tv_page_title.setText(getIntent().getStringExtra("title"));
                        tv_page_sub_title.setText("Explore");
                        getEmergencyPharmacyList();
                    }
                }else {
                    pharmacy_list();
                }
            }else{
                // Stops the spinner here because no request runs, and the request callbacks are
                // the only other place that clear it.
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(),NetworkCheck.message(),Toast.LENGTH_SHORT).show();
            }
        });
        // Default titles; onCreate replaces them for the emergency path once this method returns.
        tv_page_title.setText("Pharmacy");
        tv_page_sub_title.setText("Choose a Pharmacy");
        recyclerView = findViewById(R.id.recyclerView);

        auto_location = findViewById(R.id.auto_location);

        String apiKey = getString(R.string.api_key);
        // With an empty key the method returns here. The search watcher, fling listener, location
        // toggle and autocomplete setup below are then never installed.
        if (apiKey.isEmpty()) {
            return;
        }

        // Setup Places Client
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }
        // Create a new PlacesClient instance
        placesClient = Places.createClient(this);

        et_search = findViewById(R.id.et_search);
        // Re-filters the loaded list after every edit, including deletions, so clearing the field
        // brings back every row.
        et_search.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                filter(s.toString());
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after){}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
        // Controls pull-to-refresh from fling direction: a fling with no horizontal speed enables
        // it when online, and any horizontal speed disables it.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX==0){
                    if (NetworkCheck.isConnect(getApplicationContext())) {
                        swipe_refresh.setEnabled(true);
                    } else {
                        swipe_refresh.setEnabled(false);
                        Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                    }
                }else {
                    swipe_refresh.setEnabled(false);
                }
                // Returning false leaves the fling itself to the RecyclerView's normal handling.
                return false;
            }
        });

        ll_loc = findViewById(R.id.ll_loc);
        ll_loc.setVisibility(View.GONE);
        toolbar_back = findViewById(R.id.toolbar_back);
        iv_search_by = findViewById(R.id.iv_search_by);
        // Switches between the back toolbar and the location search bar, and swaps the icon so it
        // shows the other mode.
        iv_search_by.setOnClickListener(view -> {
            if (ll_loc.getVisibility() == View.GONE) {
                toolbar_back.setVisibility(View.GONE);
                ll_loc.setVisibility(View.VISIBLE);
                iv_search_by.setImageDrawable(getResources().getDrawable(R.drawable.baseline_text_search));
            }else {
                toolbar_back.setVisibility(View.VISIBLE);
                ll_loc.setVisibility(View.GONE);
                iv_search_by.setImageDrawable(getResources().getDrawable(R.drawable.baseline_location_search));
            }
        });
        initAutoCompleteTextView();
    }
    /**
     * Connects the location field to Places autocomplete; picking a suggestion fetches that
     * place's coordinates and reloads the list around it.
     */
    private void initAutoCompleteTextView() {
        // Suggestions are requested after the first typed character.
        auto_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_location.setAdapter(adapter);

        // Handle item selection
        auto_location.setOnItemClickListener((parent, view, position, id) -> {
            try {
                // When the item is null, placeID stays null, no request is built, and nothing is
                // fetched.
                final AutocompletePrediction item = adapter.getItem(position);
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }

                // To specify which data fields to return.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                        Place.Field.LAT_LNG);

                FetchPlaceRequest request = null;
                if (placeID != null) {
                    request = FetchPlaceRequest.builder(placeID, placeFields).build();
                }

                if (request != null) {
                    placesClient.fetchPlace(request).addOnSuccessListener((response) -> {
                        Log.e("getName", "-->" + response.getPlace().getName());
                        Log.e("getAddress", "-->" + response.getPlace().getAddress());
                        Log.e("latitude", "-->" + response.getPlace().getLatLng().latitude);
                        Log.e("longitude", "-->" + response.getPlace().getLatLng().longitude);

                        // Storing the place's coordinates in the fields means later
                        // pull-to-refresh loads also use this place instead of the starting
                        // location.
                        latitude = String.valueOf(response.getPlace().getLatLng().latitude);
                        longitude = String.valueOf(response.getPlace().getLatLng().longitude);
                        // Same endpoint choice as onCreate, so the list reloads from the endpoint
                        // it was opened with.
                        if (NetworkCheck.isConnect(getApplicationContext())){
                            if (getIntent().hasExtra("from")){
                                if (getIntent().getStringExtra("from").equals("emergency_pharmacy")){
                                    getEmergencyPharmacyList();
                                }
                            }else {
                                pharmacy_list();
                            }
                        }else {
                            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                        }
                    }).addOnFailureListener((exception) -> exception.printStackTrace());
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }
    /**
     * Loads emergency pharmacies near latitude and longitude. Each call builds a fresh Retrofit
     * instance with the scalars converter, so the body arrives as a raw String and is parsed with
     * org.json. Status "0" shows the server message and the empty placeholder. Status "1" reads
     * data.ResponseList. Any other status changes no views except stopping the spinner.
     */
    private void getEmergencyPharmacyList() {
        // Shows the refresh spinner; both callbacks clear it, whether the request succeeds or
        // fails.
        swipe_refresh.setRefreshing(true);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(ScalarsConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.getEmergencyPharmacyList(latitude,longitude,token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // A non-2xx HTTP reply shows the empty placeholder without reading the body.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);
                                // Stored in the field before populating, so that filter works on
                                // this new list.
                                jsonArray_data = jsonObject_data.getJSONArray("ResponseList");
                                populateRecycler(jsonArray_data);
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", "" + e.toString());
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                // Runs after every response branch, including bodies that are null or fail to
                // parse, so the spinner never stays on after a reply.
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
     * Same flow as getEmergencyPharmacyList, but it also sends the treatment system id and reads
     * the array from data.pharmacy_list instead of data.ResponseList.
     */
    private void pharmacy_list() {
            swipe_refresh.setRefreshing(true);
            Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(ScalarsConverterFactory.create()).build();
            Api api = retrofit.create(Api.class);
            // treatmentSystemModel is dereferenced here, so this path expects the intent to have
            // carried that extra.
            Call<String> call = api.pharmacy_list(treatmentSystemModel.getId(),latitude,longitude,token);
            call.enqueue(new Callback<String>() {
                @Override
                public void onResponse(Call<String> call, Response<String> response) {
                    Log.e("call-->", "-->" + call.request());
                    Log.e("response-->", "-->" + response.body());
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response.body());
                                String status = jsonObject.getString("status");
                                String message = jsonObject.getString("message");
                                Log.e("status-->", "-->" + status);
                                Log.e("message-->", "-->" + message);
                                if (status.equals("0")) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                    placeholder_nodata.setVisibility(View.VISIBLE);
                                    ll_content.setVisibility(View.GONE);
                                } else if (status.equals("1")) {
                                    JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                                    Log.e("jsonObject_data-->", "-->" + jsonObject_data);
                                    // Stored before populating so the search filter works on this
                                    // list.
                                    jsonArray_data = jsonObject_data.getJSONArray("pharmacy_list");
                                    populateRecycler(jsonArray_data);
                                }
                            } catch (Exception e) {
                                Log.e("ee-->", "" + e.toString());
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
     * Turns each JSON pharmacy into a MyModel. The fields read with getString are required: one
     * missing field in any row throws JSONException, and the whole list is replaced by the
     * placeholder. The fields read with optString may be absent and default to "".
     */
    private void populateRecycler(JSONArray jsonArray_data) {
        ArrayList<MyModel> modelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);
                myModel.setId(jsonObject.getString("id"));
                myModel.setName(jsonObject.getString("name"));
                myModel.setEmail(jsonObject.getString("email"));
                myModel.setPhone(jsonObject.getString("phone"));
                myModel.setLogo(jsonObject.getString("logo"));
                myModel.setAddress(jsonObject.getString("address"));
                myModel.setPharmacy_code(jsonObject.getString("pharmacy_code"));
                myModel.setIs_active(jsonObject.getString("is_active"));
                myModel.setLatitude(jsonObject.getString("latitude"));
                myModel.setLongitude(jsonObject.getString("longitude"));

                // optString returns "" for a missing key instead of throwing, so older rows
                // without these fields still load.
                myModel.setOpen(jsonObject.optString("open"));
                myModel.setOpen_time(jsonObject.optString("open_time"));

                myModel.setUser_rating(jsonObject.optString("user_rating"));
                myModel.setUser_comment(jsonObject.optString("user_comment"));
                modelArrayList.add(myModel);
            }
            // An empty array shows the placeholder instead of an empty list.
            if (modelArrayList.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), modelArrayList,progressBar);
                recyclerView.setAdapter(myAdapter);
                // A grid with a span count of 1 gives a single column, the same as a vertical
                // list.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            }else {
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            Log.e("e-->", "populateRecycler-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
        // A search that is still typed in is applied to the reloaded list.
        if (et_search.getText().length() > 0) {
            filter(et_search.getText().toString());
        }
    }
    /**
     * Keeps only the rows whose name, phone or email contains the text, ignoring case, and shows
     * them with a new adapter. For example, "ph" matches the name "City Pharmacy", because "city
     * pharmacy" contains "ph". Empty text matches every row, because every string contains "".
     */
    private void filter(final String text) {
        // Nothing to filter until a list has been loaded
        if (jsonArray_data == null) {
            return;
        }
        ArrayList<MyModel> modelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                // A model is created for every row, but it is added only when the row matches.
                MyModel myModel = new MyModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);
               // getString on name, phone or email throws when a row lacks one, which sends
               // control to the catch below.
               if (jsonObject.getString("name").toLowerCase().contains(text.toLowerCase())
                        || jsonObject.getString("phone").toLowerCase().contains(text.toLowerCase())
                        ||jsonObject.getString("email").toLowerCase().contains(text.toLowerCase())){

                    myModel.setId(jsonObject.getString("id"));
                    myModel.setName(jsonObject.getString("name"));
                    myModel.setEmail(jsonObject.getString("email"));
                    myModel.setPhone(jsonObject.getString("phone"));
                    myModel.setLogo(jsonObject.getString("logo"));
                    myModel.setAddress(jsonObject.getString("address"));
                    myModel.setPharmacy_code(jsonObject.getString("pharmacy_code"));
                    myModel.setIs_active(jsonObject.getString("is_active"));
                    myModel.setLatitude(jsonObject.getString("latitude"));
                    myModel.setLongitude(jsonObject.getString("longitude"));

                    myModel.setOpen(jsonObject.optString("open"));
                    myModel.setOpen_time(jsonObject.optString("open_time"));

                    myModel.setUser_rating(jsonObject.optString("user_rating"));
                    myModel.setUser_comment(jsonObject.optString("user_comment"));
                    modelArrayList.add(myModel);
                }
            }
            // No match hides the list and shows the no-data placeholder.
            if (modelArrayList.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), modelArrayList,progressBar);
                recyclerView.setAdapter(myAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            }else {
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
     * Takes a View, so it fits an android:onClick layout attribute; it performs the default back
     * action, which finishes the activity.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

}
