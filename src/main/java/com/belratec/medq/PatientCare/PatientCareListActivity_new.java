/*
 * Loads two lists for the current coordinates and shows one at a time: nurse-at-home entries and
 * transport entries with vehicle and driver details. onCreate runs initial_setup, which reads the
 * token and stored coordinates and wires the pull-to-refresh, tab, search, fling and
 * place-autocomplete handlers, then starts both Retrofit calls. Each call parses a status, message
 * and data JSON body, keeps the raw array in a field and hands it to a populate method that builds
 * model objects and a fresh adapter. The search box rebuilds the current tab's list from that kept
 * array, and picking a place replaces the coordinates and reruns both calls. The tab field decides
 * which list each populate and filter step makes visible.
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
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.style.MultiplePulse;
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
 * Shows a nurse-at-home list and a transport list for one location. Tabs switch between them, a
 * search box filters the list of the tab that is shown, and place autocomplete changes the location.
 */
public class PatientCareListActivity_new extends AppCompatActivity {
    /**
     * Pull-to-refresh container; each list call starts its spinner, whichever call finishes stops
     * it, and the fling listener enables or disables the gesture.
     */
    SwipeRefreshLayout swipe_refresh;
    private RecyclerView recyclerView_care,recyclerView_transport;
    /**
     * Both adapters are replaced with new instances on every load and on every edit of the search
     * box rather than updated in place.
     */
    com.belratec.medq.NurseAtHome.MyAdapter myAdapter_care;
    MyAdapter myAdapter_transport;
    /**
     * Last unfiltered arrays from the server, which the filters read from; null until the first
     * status "1" response for each list, and the filters return early while null.
     */
    JSONArray jsonArray_data_care,jsonArray_data_transport;
    /**
     * Sent with both list calls; initial_setup reads it from shared preferences, falling back to
     * the literal "token" when nothing is stored.
     */
    String token="";
    /**
     * Passed to each transport adapter; every assignment in this class sets it to "patientcare".
     */
    String from="patientcare";
    /**
     * Coordinates sent as strings with both list calls; read at setup and replaced when a place is
     * picked from the autocomplete.
     */
    String latitude="",longitude="";
    private ProgressBar progressBar;
    AutoCompleteTextView auto_from_location;
    TextView tv_page_title;
    TextView tv_page_sub_title;
    PlacesClient placesClient;
    AutoCompleteAdapter adapter;
    LinearLayout ll_1,ll_2;
    TextView label_top_selling,label_trending;
    /**
     * Active tab: 0 until a tab is tapped, 1 for the nurse list and 2 for transport. Every check
     * compares with 2 only, so 0 behaves like 1.
     */
    int tab=0;
    EditText et_search;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_care_list_new);
        // Keeps the keyboard hidden when the screen opens, although the search box and location
        // field can take focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Setup must run before the calls below, since their callbacks use the views and token it
        // sets.
        initial_setup();
        // Both calls start together and run in parallel; their callbacks can arrive in either
        // order and each fills only its own list.
        if (NetworkCheck.isConnect(getApplicationContext()))
        {from="patientcare";patientcare_list();nurses_at_home_list();}
        else{Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();}
    }

    private void initial_setup() {
        SharedPreferences settings = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        token = settings.getString("token", "token");
        latitude = MyAppUtils.getLatitude(getApplicationContext());
        longitude = MyAppUtils.getLongitude(getApplicationContext());
        Log.e("latitude-->","-->"+latitude);
        Log.e("longitude-->","-->"+longitude);

        // Needed for setStatusBarColor on the next line to take effect.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        progressBar=findViewById(R.id.progressBar);
        // Replaces the default spinner drawable with the SpinKit pulse animation.
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);
        auto_from_location = findViewById(R.id.auto_from_location);

        // Lookup the swipe container view
        swipe_refresh = findViewById(R.id.swipe_refresh);
        // Setup refresh listener which triggers new data loading
        swipe_refresh.setOnRefreshListener(() -> {
            // A refresh reloads both lists with the current coordinates; with no network the
            // spinner that the gesture started is stopped here, since no callback will run to stop
            // it.
            if (NetworkCheck.isConnect(getApplicationContext()))
            {from="patientcare";patientcare_list();nurses_at_home_list();}
            else{
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();}

        });
        // Configure the refreshing colors
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);

        // An empty key ends setup at this point, so nothing after it runs: titles, tabs, search
        // box, fling listener and autocomplete stay unset.
        String apiKey = getString(R.string.api_key);
        if (apiKey.isEmpty()) {

            return;
        }
// Setup Places Client
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }
        placesClient = Places.createClient(this);
        tv_page_title.setText("Patient Care & Transport");
        tv_page_sub_title.setText("Explore");

        // Must run before the fling listener below, because it is what assigns
        // recyclerView_transport.
        init_tab_handler();
        et_search = findViewById(R.id.et_search);
        // Filtering runs after each edit; an empty box matches every row, since every string
        // contains the empty string, so clearing it restores the full list.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // The search box filters the list of the tab that is shown.
                if (tab == 2) {
                    filter_transport(s.toString());
                } else {
                    filter(s.toString());
                }

            }
        });

        // Ties the transport list to the pull-to-refresh gesture. When the reported horizontal
        // speed is zero, refresh is enabled only if a network is up; any other fling disables it
        // until a later zero-speed fling. Returning false leaves normal fling scrolling to the
        // RecyclerView.
        recyclerView_transport.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if(velocityX == 0){
                    try
                    {
                        // Connectivity is checked here through ConnectivityManager directly; a
                        // null active network counts as offline.
                        final ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                        final NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();

                        if(!isConnected){
                            Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                            // Disabling the container keeps the pull gesture from starting a
                            // reload while offline.
                            swipe_refresh.setEnabled(false);
                        }
                        else{
                            swipe_refresh.setEnabled(true);
                        }

                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
                else{
                    swipe_refresh.setEnabled(false);
                }
                return false;
            }
        });
        // Needs placesClient, created above, for the adapter's predictions.
        initAutoCompleteTextView();
    }
    /**
     * Turns the patientcare_list array into transport models, one per object. getString throws on
     * any missing key, so one bad row aborts the whole pass: the catch only logs, and the list
     * keeps its previous adapter and visibility.
     */
    private void populateRecycler_transport(JSONArray jArray) {
        ArrayList<MyModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < jArray.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jsonObject = jArray.getJSONObject(i);
                myModel.setId(jsonObject.getString("id"));
                myModel.setVehicle_no(jsonObject.getString("vehicle_no"));
                myModel.setVehicle_model(jsonObject.getString("vehicle_model"));
                myModel.setManufacture_year(jsonObject.getString("manufacture_year"));
                myModel.setVehicle_type(jsonObject.getString("vehicle_type"));
                // Address is always blank for transport entries; no address key is read.
                myModel.setAddress("");
                myModel.setDriver_name(jsonObject.getString("driver_name"));
                myModel.setDriver_licence(jsonObject.getString("driver_licence"));
                myModel.setDriver_contact(jsonObject.getString("driver_contact"));
                myModel.setNote(jsonObject.getString("note"));
                myModel.setHospital_id(jsonObject.getString("hospital_id"));
                list.add(myModel);
            }
            // A non-empty result shows this list only on the transport tab. An empty result hides
            // it even on the transport tab.
            if(list.size()>0){
                myAdapter_transport=new MyAdapter(getApplicationContext(),list,progressBar,from);
                recyclerView_transport.setAdapter(myAdapter_transport);
                // A one-column grid, laid out like a plain vertical list; a new layout manager is
                // set on every load.
                recyclerView_transport.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                // Visible only on the transport tab, so a reload does not bring this list up over
                // the nurse list.
                recyclerView_transport.setVisibility(tab == 2 ? View.VISIBLE : View.GONE);
            }
            else{
                recyclerView_transport.setVisibility(View.GONE);
            }


        }
        catch(JSONException e) {
            Log.e("e-->","populateRecycler_transport-->"+e.toString());
        }
    }

    /**
     * Rebuilds the transport list from the kept array, keeping rows whose driver_name or
     * driver_contact contains the text, ignoring case. For example, "RA" keeps a driver named
     * "Rahul", and "12" keeps a contact "0123".
     */
    private void filter_transport(String text) {
        // nothing loaded yet, so there is nothing to filter
        if (jsonArray_data_transport == null) {
            return;
        }
        // creating a new array list to filter our data.
        ArrayList<MyModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data_transport.length(); i++) {
                // A model is created for every row, but only matching rows are filled and added.
                MyModel myModel = new MyModel();
                JSONObject jsonObject=jsonArray_data_transport.getJSONObject(i);
                if (jsonObject.getString("driver_name").toLowerCase().contains(text.toLowerCase())||jsonObject.getString("driver_contact").toLowerCase().contains(text.toLowerCase())) {
                    myModel.setId(jsonObject.getString("id"));
                    myModel.setVehicle_no(jsonObject.getString("vehicle_no"));
                    myModel.setVehicle_model(jsonObject.getString("vehicle_model"));
                    myModel.setManufacture_year(jsonObject.getString("manufacture_year"));
                    myModel.setVehicle_type(jsonObject.getString("vehicle_type"));
                    myModel.setAddress("");
                    myModel.setDriver_name(jsonObject.getString("driver_name"));
                    myModel.setDriver_licence(jsonObject.getString("driver_licence"));
                    myModel.setDriver_contact(jsonObject.getString("driver_contact"));
                    myModel.setNote(jsonObject.getString("note"));
                    myModel.setHospital_id(jsonObject.getString("hospital_id"));
                    list.add(myModel);
                }
            }
            if(list.size()>0){
                // A new adapter and layout manager per edit, so the list starts again at its top
                // after each keystroke.
                myAdapter_transport=new MyAdapter(getApplicationContext(),list,progressBar,from);
                recyclerView_transport.setAdapter(myAdapter_transport);
                recyclerView_transport.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                // Shows the list whenever a match exists; filter_transport runs only on the
                // transport tab.
                recyclerView_transport.setVisibility(View.VISIBLE);
            }
            else {
                recyclerView_transport.setVisibility(View.GONE);
            }
        }
        catch (JSONException e){
            // A row missing any read key aborts the filter and hides the list instead of showing a
            // partial result.
            Log.e("e-->","populateRecycler_transport-->"+e.toString());
            recyclerView_transport.setVisibility(View.GONE);
        }
    }
    /**
     * Fetches the transport rows, under the JSON key patientcare_list, for the current coordinates
     * and token. A new Retrofit instance is built per call; the scalars converter returns the body
     * as a raw String, which is parsed by hand below.
     */
    private void patientcare_list() {
        swipe_refresh.setRefreshing(true);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api apiService = retrofit.create(Api.class);
        Call<String> call = apiService.patientcare_list(latitude,longitude,token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response){
                Log.e("call-->data","-->"+call.request());
                Log.e("response-->data","-->"+ response.body());

                // A non-2xx code or empty body skips parsing silently; the indicators are still
                // cleared below.
                if (response.isSuccessful() && response.body() != null) {

                    try {
                        JSONObject jObject=new JSONObject(response.body());
                        String status=jObject.getString("status");
                        String message=jObject.getString("message");
                        Log.e("status-->","-->"+status);
                        Log.e("message-->","-->"+message);

                        // Status "0" carries a message for the user; any status other than "0" or
                        // "1" is ignored without feedback.
                        if(status.equals("0")){
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        }
                        else if(status.equals("1")){
                            JSONObject jsonObject_data=jObject.getJSONObject("data");
                            Log.e("jsonObject_data-->","-->"+jsonObject_data);
                            // If data has no patientcare_list key, getJSONArray throws after this
                            // line and leaves the field as this empty array, so later searches
                            // find nothing until a good load.
                            jsonArray_data_transport = new JSONArray();
                            jsonArray_data_transport=jsonObject_data.getJSONArray("patientcare_list");
                            populateRecycler_transport(jsonArray_data_transport);
                        }

                    }
                    catch(Exception e){
                        // Any parsing failure is only logged; the list keeps what it showed
                        // before.
                        Log.e("ee-->",e.toString());
                    }
                }
                // Runs on every response outcome. With two calls in flight, whichever finishes
                // first stops the spinner and hides the progress bar while the other may still be
                // loading.
                if(swipe_refresh.isRefreshing()){swipe_refresh.setRefreshing(false);}
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network and conversion failures are only logged; no message is shown to the
                // user.
                Log.e("t-->","-->"+t.toString());
                if(swipe_refresh.isRefreshing()){swipe_refresh.setRefreshing(false);}
                progressBar.setVisibility(View.INVISIBLE);

            }
        });
    }

    /**
     * Connects the location field to Places predictions: after one typed character the adapter
     * suggests places, and a chosen suggestion is fetched for its coordinates, which replace
     * latitude and longitude before both lists reload.
     */
    private void initAutoCompleteTextView() {
        auto_from_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_from_location.setAdapter(adapter);
        auto_from_location.setOnItemClickListener((adapterView, view, i, l) -> {

// to get the place ID for the selected autocomplete prediction
            try{
                final AutocompletePrediction item = adapter.getItem(i);
                // A null item or place id leaves request null, so the click does nothing.
                final String placeId = item != null ? item.getPlaceId() : null;

// Build a list of place fields you want to fetch
                final List<Place.Field> placeField = Arrays.asList(Place.Field.ID, Place.Field.NAME,
                        Place.Field.ADDRESS, Place.Field.LAT_LNG);

// use the fetch place request to fetch the result
                final FetchPlaceRequest request = placeId != null ? FetchPlaceRequest.builder(placeId, placeField).build() : null;

                // Nothing is fetched when request is null. On fetch failure the stack trace is
                // only printed and the coordinates and lists stay unchanged.
                if (request != null) {
// fetch place and addOnSuccessListener for success response and addOnFailureListener
// for failure response
                    placesClient.fetchPlace(request).addOnSuccessListener((FetchPlaceResponse response) -> {
// use the selected place's coordinates and reload both lists
                        latitude = String.valueOf(response.getPlace().getLatLng().latitude);
                        // Both list calls read these fields, so the reload below uses the chosen
                        // place.
                        longitude=String.valueOf(response.getPlace().getLatLng().longitude);
                        if (NetworkCheck.isConnect(getApplicationContext()))
                        {from="patientcare";patientcare_list();nurses_at_home_list();}
                        else{Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();}

                    }).addOnFailureListener(e -> {

// if the api errors out
                        e.printStackTrace();


                    });
                }
            }
            catch (Exception e){
                // Exceptions thrown while building the request, such as from adapter.getItem, are
                // logged and the selection is ignored.
                e.printStackTrace();
                Log.e("e","-->"+e.toString());
            }

        });
    }

    /**
     * Takes a View, so it fits an android:onClick handler; it performs the default back action.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Finds both lists and the two tab views and sets the first state: nurse tab marked active and
     * nurse list shown, with tab still 0. Each tab click swaps the active and inactive
     * backgrounds, shows its own list, hides the other and sets tab, which the search box and both
     * populate methods read. Both labels are white in every state, so only the background marks
     * the active tab.
     */
    public void init_tab_handler(){
        recyclerView_care=findViewById(R.id.recyclerView_care);
        recyclerView_transport=findViewById(R.id.recyclerView_transport);
        ll_1=findViewById(R.id.ll_1);
        ll_2=findViewById(R.id.ll_2);
        label_top_selling=findViewById(R.id.label_top_selling);
        label_trending=findViewById(R.id.label_trending);

        label_top_selling.setTextColor(getResources().getColor(R.color.white));
        label_trending.setTextColor(getResources().getColor(R.color.white));
        ll_1.setBackground(getResources().getDrawable(R.drawable.border1_active));
        ll_2.setBackground(getResources().getDrawable(R.drawable.border1_inactive));
        recyclerView_care.setVisibility(View.VISIBLE);
        recyclerView_transport.setVisibility(View.GONE);

        ll_1.setOnClickListener(view -> {
            ll_1.setBackground(getResources().getDrawable(R.drawable.border1_active));
            ll_2.setBackground(getResources().getDrawable(R.drawable.border1_inactive));
            label_top_selling.setTextColor(getResources().getColor(R.color.white));
            label_trending.setTextColor(getResources().getColor(R.color.white));
            // Switching tabs does not rerun the search, so each list keeps whatever filter was
            // last applied to it.
            recyclerView_care.setVisibility(View.VISIBLE);
            recyclerView_transport.setVisibility(View.GONE);
            tab=1;
        });
        ll_2.setOnClickListener(view -> {
            ll_1.setBackground(getResources().getDrawable(R.drawable.border1_inactive));
            ll_2.setBackground(getResources().getDrawable(R.drawable.border1_active));
            label_top_selling.setTextColor(getResources().getColor(R.color.white));
            label_trending.setTextColor(getResources().getColor(R.color.white));
            recyclerView_care.setVisibility(View.GONE);
            recyclerView_transport.setVisibility(View.VISIBLE);
            tab=2;
        });
    }

    /**
     * Same flow as patientcare_list, but reads the nurses_at_home_list key, which fills
     * jsonArray_data_care and the nurse list.
     */
    private void nurses_at_home_list() {
        swipe_refresh.setRefreshing(true);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api apiService = retrofit.create(Api.class);
        Call<String> call = apiService.nurses_at_home_list(latitude,longitude,token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response){
                Log.e("call-->","-->"+call.request());
                Log.e("response-->","-->"+ response.body());
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jObject=new JSONObject(response.body());
                        String status=jObject.getString("status");
                        String message=jObject.getString("message");
                        Log.e("status-->","-->"+status);
                        Log.e("message-->","-->"+message);

                        if(status.equals("0")){
                            Toast.makeText(getApplicationContext(),message,Toast.LENGTH_LONG).show();
                        }
                        else if(status.equals("1")){
                            JSONObject jsonObject_data=jObject.getJSONObject("data");
                            Log.e("jsonObject_data-->","-->"+jsonObject_data);
                            // As in the transport call, a missing nurses_at_home_list key leaves
                            // the field as this empty array.
                            jsonArray_data_care = new JSONArray();
                            jsonArray_data_care=jsonObject_data.getJSONArray("nurses_at_home_list");
                            populateRecycler(jsonArray_data_care);
                        }

                    }
                    catch(Exception e){
                        Log.e("ee-->",e.toString());
                    }
                }
                if(swipe_refresh.isRefreshing()){swipe_refresh.setRefreshing(false);}
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->","-->"+t.toString());
                if(swipe_refresh.isRefreshing()){swipe_refresh.setRefreshing(false);}
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
    /**
     * Builds nurse models from the array, one per object; a missing key in any object aborts with
     * only a log and keeps the previous adapter.
     */
    private void populateRecycler(JSONArray jArray) {
        ArrayList<com.belratec.medq.NurseAtHome.MyModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < jArray.length(); i++) {
                com.belratec.medq.NurseAtHome.MyModel myModel = new com.belratec.medq.NurseAtHome.MyModel();
                JSONObject jsonObject = jArray.getJSONObject(i);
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
                list.add(myModel);
            }
            if(list.size()>0){
                myAdapter_care=new com.belratec.medq.NurseAtHome.MyAdapter(getApplicationContext(),list,progressBar);
                recyclerView_care.setAdapter(myAdapter_care);
                recyclerView_care.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                // Shown unless the transport tab is active; tab 0 and tab 1 both count as the
                // nurse tab, so a load before any tab tap shows it.
                recyclerView_care.setVisibility(tab == 2 ? View.GONE : View.VISIBLE);
            }
            else{
                // An empty result hides the list whatever tab is active.
                recyclerView_care.setVisibility(View.GONE);
            }

        }
        catch(JSONException e) {
            Log.e("e-->","populateRecycler-->"+e.toString());
        }
    }

    /**
     * Nurse counterpart of filter_transport: keeps rows whose name, phone or email contains the
     * text, ignoring case. For example, "gmail" keeps every row with that email domain, and an
     * empty string keeps all rows.
     */
    private void filter(String text) {
        // nothing loaded yet, so there is nothing to filter
        if (jsonArray_data_care == null) {
            return;
        }
        // creating a new array list to filter our data.
        ArrayList<com.belratec.medq.NurseAtHome.MyModel> list = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data_care.length(); i++) {
                com.belratec.medq.NurseAtHome.MyModel myModel = new com.belratec.medq.NurseAtHome.MyModel();
                JSONObject jsonObject=jsonArray_data_care.getJSONObject(i);
                if (jsonObject.getString("name").toLowerCase().contains(text.toLowerCase())||jsonObject.getString("phone").toLowerCase().contains(text.toLowerCase())||jsonObject.getString("email").toLowerCase().contains(text.toLowerCase())) {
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
                    list.add(myModel);
                }
            }
            if(list.size()>0){
                myAdapter_care=new com.belratec.medq.NurseAtHome.MyAdapter(getApplicationContext(),list,progressBar);
                recyclerView_care.setAdapter(myAdapter_care);
                recyclerView_care.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
                // Always made visible when something matches, since this method runs only while
                // tab is not 2.
                recyclerView_care.setVisibility(View.VISIBLE);
            }
            else {
                recyclerView_care.setVisibility(View.GONE);
            }
        }
        catch (JSONException e){
            Log.e("e-->","populateRecycler-->"+e.toString());
            // A row missing any read key hides the nurse list rather than showing a partial
            // result.
            recyclerView_care.setVisibility(View.GONE);
        }

    }

}
