/*
 * Shows labs near a latitude and longitude, fetched from the server as JSON, and lets the user
 * narrow the list by text or search again around a chosen place. onCreate runs initial_setup,
 * which loads the stored token and starting coordinates and wires the views, then calls
 * fetch_data. A successful response with status "1" replaces jsonArray_data and hands it to
 * populateRecycler, which builds MyModel rows for MyAdapter. Typing in the search box runs filter
 * over that same stored array with no new request. Picking a place suggestion replaces latitude
 * and longitude and calls fetch_data again, as swipe-to-refresh does with the current values.
 */
package com.belratec.medq.Lab;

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
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class LabListActivity extends AppCompatActivity {

    TextView tv_page_title, tv_page_sub_title, tv_no_data;

    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    ImageView iv_no_data, iv_search_by;

    PlacesClient placesClient;
    AutoCompleteTextView auto_location;
    AutoCompleteAdapter adapter;
    /**
     * Holds the lab_list array from the most recent successful response and is the only source
     * filter reads, so filtering never sees rows the server did not send last time.
     */
    JSONArray jsonArray_data;
    MyAdapter myAdapter;
    SwipeRefreshLayout swipe_refresh;

    EditText et_search;
    Toolbar toolbar_back;
    /**
     * Sent with every lab_list request; initial_setup fills it from shared preferences.
     */
    String token = "";
    /**
     * Kept as strings and passed unchanged to the request; the starting values come from
     * MyAppUtils, and a selected place overwrites both.
     */
    String latitude = "", longitude = "";
    LinearLayout ll_content, ll_loc;
    RelativeLayout placeholder_nodata;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_list);
        // Keeps the keyboard closed on entry even though the screen has editable search fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Setup must come first because fetch_data uses swipe_refresh, token and the coordinates
        // that it assigns.
        initial_setup();
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initial_setup() {
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // With no stored token the literal "token" is used, so the request always carries a
        // non-empty value.
        token = sharedPreferences.getString("token", "token");

        latitude = MyAppUtils.getLatitude(getApplicationContext());
        longitude = MyAppUtils.getLongitude(getApplicationContext());

        // Starts empty so a filter that runs before the first response matches nothing and shows
        // the no-data placeholder instead of failing on null.
        jsonArray_data = new JSONArray();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        // Replaces the default spinner with the SpinKit MultiplePulse animation.
        progressBar.setIndeterminateDrawable(multiplePulse);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);

        ll_content = findViewById(R.id.ll_content);

        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        iv_no_data = findViewById(R.id.iv_nodata);
        tv_no_data = findViewById(R.id.tv_nodata);

        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // When offline, fetch_data is not called, so the spinner has to be stopped here; otherwise
        // it would keep spinning, because only fetch_data's callbacks clear it.
        swipe_refresh.setOnRefreshListener(() -> {
            //Starting the data fetching process
            if (NetworkCheck.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        tv_page_title.setText("Lab");
        tv_page_sub_title.setText("Choose a Lab");

        recyclerView = findViewById(R.id.recyclerView);
        auto_location = findViewById(R.id.auto_location);

        String apiKey = getString(R.string.api_key);

        // When the key resource is empty, setup ends here, so the search box, fling listener,
        // location toggle and place autocomplete are not wired.
        if (apiKey.isEmpty()) {
            return;
        }

        // Places is set up once per process; later instances of this screen reuse it and only
        // create a client.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }
        // Create a new Places client instance.
        placesClient = Places.createClient(this);

        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Filters on every edit. Empty text matches every row, because any string contains "",
            // so clearing the box shows the full list again.
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                filter(text);
            }
        });

        // Swipe-to-refresh is turned on only by a purely vertical fling while a network is
        // connected or connecting. Any horizontal velocity, or no network, turns it off until the
        // next qualifying fling.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0) {
                    try {
                        final ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                        final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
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
                // Returning false leaves the fling to RecyclerView's default handling, so
                // scrolling still works.
                return false;
            }
        });


        ll_loc = findViewById(R.id.ll_loc);
        // Starts in name-search mode. The icon toggles between the toolbar and the location row,
        // and it shows the icon of the mode a tap switches to.
        ll_loc.setVisibility(View.GONE);
        toolbar_back = findViewById(R.id.toolbar_back);
        iv_search_by = findViewById(R.id.iv_search_by);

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
     * Suggestions come from AutoCompleteAdapter using the Places client created above, so this
     * must run after placesClient is assigned.
     */
    private void initAutoCompleteTextView() {
        auto_location.setThreshold(1);//will start working from first character
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_location.setAdapter(adapter);//setting the adapter data into the AutoCompleteTextView
        // A chosen suggestion leads to a details request for its place ID, asking only for ID,
        // name, address and coordinates. A null prediction means no ID and no request. Failures
        // are only printed, and the list stays as it was.
        auto_location.setOnItemClickListener((parent, view, position, id) -> {
            try {
                AutocompletePrediction autocompletePrediction = adapter.getItem(position);

                String placeID = null;
                if (autocompletePrediction != null) {
                    placeID = autocompletePrediction.getPlaceId();
                }

                //To specify which data types to return.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                //Use the builder to create a FetchPlaceRequest.
                FetchPlaceRequest fetchPlaceRequest = null;
                if (placeID != null) {
                    fetchPlaceRequest = FetchPlaceRequest.builder(placeID, placeFields).build();
                }

                //Fetch the place details by the place ID.
                if (fetchPlaceRequest != null) {
                    placesClient.fetchPlace(fetchPlaceRequest).addOnSuccessListener(fetchPlaceResponse -> {
                        Log.e("getName", "-->" + fetchPlaceResponse.getPlace().getName());
                        Log.e("getAddress", "-->" + fetchPlaceResponse.getPlace().getAddress());
                        Log.e("latitude", "-->" + fetchPlaceResponse.getPlace().getLatLng().latitude);
                        Log.e("longitude", "-->" + fetchPlaceResponse.getPlace().getLatLng().longitude);

                        // Coordinates become strings through String.valueOf, e.g. 12.9716 becomes
                        // "12.9716", which is the form fetch_data sends.
                        latitude = String.valueOf(fetchPlaceResponse.getPlace().getLatLng().latitude);
                        longitude = String.valueOf(fetchPlaceResponse.getPlace().getLatLng().longitude);

                        if (NetworkCheck.isConnect(getApplicationContext())) {
                            fetch_data();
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
     * Has the public (View) signature that an XML onClick handler needs, and hands off to the
     * default back behaviour.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Requests labs for the current latitude, longitude and token. The scalars converter returns
     * the body as a raw String, which org.json then parses. Retrofit delivers both callbacks on
     * the main thread, so they can touch views directly.
     */
    private void fetch_data() {
        // The refreshing spinner is shown for programmatic loads too, not only for swipes; both
        // callbacks turn it off again.
        swipe_refresh.setRefreshing(true);

        retrofit2.Retrofit retrofit = new retrofit2.Retrofit.Builder()
                .baseUrl(Api.BASE_URL).addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> getData = api.lab_list(latitude, longitude, token);
        getData.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                //Response received
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // A 2xx response with a null body, or a status other than "0" or "1", changes
                // neither the list nor the placeholder; only the spinners are cleared.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject_root = new JSONObject(response.body());
                            String status = jsonObject_root.getString("status");
                            String message = jsonObject_root.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // Status "0" means the server found nothing to show: its message is
                            // toasted and the placeholder replaces the content.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = jsonObject_root.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                // jsonArray_data is replaced with the server's lab_list, so later
                                // filtering works on the new results. A missing data or lab_list
                                // key throws, is caught below and is only logged.
                                jsonArray_data = new JSONArray();
                                jsonArray_data = jsonObject_data.getJSONArray("lab_list");
                                populateRecycler(jsonArray_data);
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    // A non-2xx HTTP status shows the no-data placeholder.
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            // Network or conversion failures clear the spinners and show the placeholder; the
            // previous list is hidden, not kept.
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
     * Fields read with getString are required: one missing key in any entry throws, aborts the
     * whole list and shows the placeholder. For example, in three labs where the second has no
     * "email", none are shown. The four optString fields become "" when absent.
     */
    private void populateRecycler(JSONArray jsonArray) {
        ArrayList<MyModel> arrayList = new ArrayList<>();
        MyModel model;
        try {
            for (int a = 0; a < jsonArray.length(); a++) {
                model = new MyModel();
                JSONObject jsonObject = jsonArray.getJSONObject(a);
                model.setId(jsonObject.getString("id"));
                model.setName(jsonObject.getString("name"));
                model.setEmail(jsonObject.getString("email"));
                model.setPhone(jsonObject.getString("phone"));
                model.setLogo(jsonObject.getString("logo"));
                model.setAddress(jsonObject.getString("address"));
                model.setLab_code(jsonObject.getString("lab_code"));
                model.setIs_active(jsonObject.getString("is_active"));
                model.setLatitude(jsonObject.getString("latitude"));
                model.setLongitude(jsonObject.getString("longitude"));
                model.setOpen(jsonObject.optString("open"));
                model.setOpen_time(jsonObject.optString("open_time"));
                model.setUser_rating(jsonObject.optString("user_rating"));
                model.setUser_comment(jsonObject.optString("user_comment"));
                arrayList.add(model);
            }
            // A new adapter and a one-column grid are attached on each call rather than updating
            // the old adapter. An empty lab_list shows the placeholder.
            if (arrayList.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), arrayList, progressBar);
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
            placeholder_nodata.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Matches case-insensitively as a substring of name, phone or email; e.g. "lab" matches "City
     * LAB". It always rebuilds from jsonArray_data, not from the rows on screen, so deleting
     * characters widens the results again.
     */
    private void filter(String text) {
        ArrayList<MyModel> arrayList = new ArrayList<>();
        MyModel model;
        try {
            for (int a = 0; a < jsonArray_data.length(); a++) {
                model = new MyModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(a);
                // The match is tested before any fields are copied, so only matching entries
                // become models. A non-matching entry missing "id" is never read and causes no
                // error.
                if ((jsonObject.getString("name")).toLowerCase().contains(text.toLowerCase()) || (jsonObject.getString("phone")).toLowerCase().contains(text.toLowerCase()) || (jsonObject.getString("email")).toLowerCase().contains(text.toLowerCase())) {
                    model.setId(jsonObject.getString("id"));
                    model.setName(jsonObject.getString("name"));
                    model.setEmail(jsonObject.getString("email"));
                    model.setPhone(jsonObject.getString("phone"));
                    model.setLogo(jsonObject.getString("logo"));
                    model.setAddress(jsonObject.getString("address"));
                    model.setLab_code(jsonObject.getString("lab_code"));
                    model.setIs_active(jsonObject.getString("is_active"));
                    model.setLatitude(jsonObject.getString("latitude"));
                    model.setLongitude(jsonObject.getString("longitude"));
                    model.setOpen(jsonObject.optString("open"));
                    model.setOpen_time(jsonObject.optString("open_time"));
                    model.setUser_rating(jsonObject.optString("user_rating"));
                    model.setUser_comment(jsonObject.optString("user_comment"));
                    arrayList.add(model);
                }
            }
            if (arrayList.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), arrayList, progressBar);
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
}
