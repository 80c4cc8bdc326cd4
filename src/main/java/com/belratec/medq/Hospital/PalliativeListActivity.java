/*
 * Shows a searchable list of palliative care hospitals fetched from the server for one treatment
 * system and a location. onCreate runs initial_setup, which reads the saved token, the stored
 * coordinates and the TreatmentSystemModel extra and wires the views, then calls fetch_data when a
 * network is available. fetch_data keeps the raw HospitalList array in jsonArray_data and hands it
 * to populateRecycler. Typing in the search box runs filter over that kept array without a new
 * request. Picking a place from the location box replaces latitude and longitude and calls
 * fetch_data again. initial_setup must run before fetch_data, because the request and its
 * callbacks use swipe_refresh, treatmentSystemModel and the layout views it finds.
 */
package com.belratec.medq.Hospital;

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
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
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

public class PalliativeListActivity extends AppCompatActivity {

    /**
     * Not updated in place: populateRecycler and filter each build a new adapter from a fresh list
     * and set it on the RecyclerView.
     */
    MyAdapter myAdapter;
    private ProgressBar progressBar;

    TextView tv_page_title,tv_page_sub_title;
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipe_refresh;
    LinearLayout ll_content,ll_loc;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data,iv_search_by;
    TextView tv_no_data;
    EditText et_search;
    JSONArray jsonArray_data;
    /**
     * Read from the launching intent; its id goes into every request, so the activity has to be
     * started with the "treatmentSystemModel" extra set.
     */
    TreatmentSystemModel treatmentSystemModel;
    String token = "";
    Toolbar toolbar_back;

    /**
     * Kept as strings and sent as-is. They start from the values MyAppUtils has stored and are
     * replaced by the coordinates of a place picked in auto_location.
     */
    String latitude = "";
    String longitude = "";

    PlacesClient placesClient;
    AutoCompleteTextView auto_location;
    /**
     * Supplies the place predictions for auto_location, using placesClient to look them up.
     */
    AutoCompleteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);
        // Keeps the soft keyboard closed when the screen opens, even though et_search is present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initial_setup();

        // Without a connection only a toast is shown. The list stays empty until a later
        // pull-to-refresh succeeds.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }

    }

    private void initial_setup() {
        // Falls back to the literal "token" when nothing is saved, and that value is sent
        // unchanged with the request.
        token = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getString("token","token");

        latitude = MyAppUtils.getLatitude(getApplicationContext());
        longitude = MyAppUtils.getLongitude(getApplicationContext());

        treatmentSystemModel = (TreatmentSystemModel)getIntent().getSerializableExtra("treatmentSystemModel");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        progressBar = findViewById(R.id.progressBar);
        // Swaps the default indeterminate spinner for the MultiplePulse animation from the spinkit
        // library.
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
        // When offline the spinner has to be stopped here, because fetch_data, whose callbacks
        // normally stop it, is not called.
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        tv_page_title.setText("Pain & Palliative Care");
        tv_page_sub_title.setText("Choose a Palliative Care");
        recyclerView = findViewById(R.id.recyclerView);

        et_search = findViewById(R.id.et_search);
        // Runs filter after every edit. An empty box matches every entry, because contains("") is
        // true, so clearing the search brings back the full list.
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

        // A fling with no horizontal speed re-enables pull-to-refresh, but only when online. Any
        // sideways fling disables it until the next such fling. Returning false leaves the fling
        // itself to the RecyclerView.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if(velocityX == 0) {
                    if(NetworkCheck.isConnect(getApplicationContext())) {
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
        // The location search row starts hidden and is shown only through iv_search_by.
        ll_loc.setVisibility(View.GONE);
        toolbar_back = findViewById(R.id.toolbar_back);
        iv_search_by = findViewById(R.id.iv_search_by);
        // Toggles between the toolbar and the location row. The icon shows the mode that the next
        // tap switches to.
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

        // The Places SDK is set up once per process, so later activity launches reuse it and only
        // create a new client.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }
        placesClient = Places.createClient(this);
        initAutoCompleteTextView();

    }

    private void initAutoCompleteTextView() {
        // Suggestions start after the first typed character.
        auto_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_location.setAdapter(adapter);
        // Turns the chosen prediction into full place details. Only a successful lookup changes
        // the coordinates and reloads the list. A failed lookup is only logged, so the previous
        // coordinates stay in use.
        auto_location.setOnItemClickListener((parent, view, position, id) -> {
            try {
                AutocompletePrediction item = adapter.getItem(position);
                String placeID = null;
                if (item != null) {
                    placeID = item.getPlaceId();
                }
                // LAT_LNG is the field the reload needs; ID, NAME and ADDRESS are used only in the
                // log lines.
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS, Place.Field.LAT_LNG);

                FetchPlaceRequest request = null;
                if (placeID != null) {
                    request = FetchPlaceRequest.builder(placeID, placeFields).build();
                }

                // With no prediction or no place id, no request is built and the selection is
                // ignored.
                if (request != null) {
                    placesClient.fetchPlace(request).addOnSuccessListener(new com.google.android.gms.tasks.OnSuccessListener<FetchPlaceResponse>() {
                        @Override
                        public void onSuccess(FetchPlaceResponse fetchPlaceResponse) {
                            Log.e("getName", "-->" + fetchPlaceResponse.getPlace().getName());
                            Log.e("getAddress", "-->" + fetchPlaceResponse.getPlace().getAddress());
                            // This throws if the place has no coordinates. Because it runs before
                            // either field is assigned, latitude and longitude change together or
                            // not at all.
                            Objects.requireNonNull(fetchPlaceResponse.getPlace().getLatLng());
                            Log.e("latitude", "-->" + fetchPlaceResponse.getPlace().getLatLng().latitude);
                            Objects.requireNonNull(fetchPlaceResponse.getPlace().getLatLng());
                            Log.e("longitude", "-->" + fetchPlaceResponse.getPlace().getLatLng().longitude);
                            Objects.requireNonNull(fetchPlaceResponse.getPlace().getLatLng());
                            latitude = String.valueOf(fetchPlaceResponse.getPlace().getLatLng().latitude);
                            Objects.requireNonNull(fetchPlaceResponse.getPlace().getLatLng());
                            longitude = String.valueOf(fetchPlaceResponse.getPlace().getLatLng().longitude);
                            // Reloads with the new coordinates while keeping the same category and
                            // treatment system.
                            fetch_data();
                        }
                    }).addOnFailureListener(e -> {
                        Log.e("onFail--Place", "-->" + e.toString());
                        e.printStackTrace();
                    });
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        });
    }

    private void fetch_data() {
        // The spinner is turned off again in both callbacks below.
        swipe_refresh.setRefreshing(true);
        // A new Retrofit instance is built on every call. The scalars converter delivers the body
        // as a raw String, which is then parsed by hand with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api httpService = retrofit.create(Api.class);
        // Arguments in order: the fixed category "5", the treatment system id, latitude, longitude
        // and the saved token.
        Call<String> call = httpService.getHospitalListByMedicalSystemByCategory("5",treatmentSystemModel.getId() , latitude, longitude,token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // A non-2xx reply shows the placeholder. A 2xx reply with a null body leaves the
                // screen as it was and only stops the spinner.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject_main = new JSONObject(response.body());
                            // getString throws if "status" or "message" is missing. The catch
                            // below only logs it, and the spinner is still stopped after the try.
                            String status = jsonObject_main.getString("status");
                            String message = jsonObject_main.getString("message");

                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);
                            // A status other than "0" or "1" leaves both the list and
                            // jsonArray_data unchanged.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                                // The search no longer finds the hospitals of an earlier load.
                                jsonArray_data = new JSONArray();

                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = jsonObject_main.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);
                                // jsonArray_data is kept as the source that filter() searches. It
                                // stays null until the first "0" or "1" response.
                                jsonArray_data = new JSONArray();
                                // If "HospitalList" is missing this throws, jsonArray_data keeps
                                // the empty array from the line above, and a later filter then
                                // shows the placeholder.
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
                // Stops both indicators after every response, whatever its outcome.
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
     * Builds one MyModel per array entry. Fields read with getString are required: if any one is
     * missing in any entry, the whole list is dropped and the placeholder is shown. For example,
     * with three entries where the second lacks "email", no rows are shown at all. Fields read
     * with optString become "" when absent.
     */
    private void populateRecycler(JSONArray jsonArray) {
        ArrayList<MyModel> myModelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jobj = jsonArray.getJSONObject(i);
                myModel.setId(jobj.getString("id"));
                myModel.setCategory(jobj.getString("category"));
                myModel.setApp_logo(jobj.getString("app_logo"));
                myModel.setName(jobj.getString("name"));
                myModel.setEmail(jobj.getString("email"));
                myModel.setPhone(jobj.getString("phone"));
                myModel.setAddress(jobj.getString("address"));
                myModel.setDise_code(jobj.getString("dise_code"));
                myModel.setLocation(jobj.optString("location"));
                myModel.setRating(jobj.optString("rating"));
                myModel.setAbout(jobj.optString("about"));
                myModel.setUser_rating(jobj.optString("user_rating"));
                myModel.setUser_comment(jobj.optString("user_comment"));
                myModel.setExternal_link_doctor(jobj.optString("external_link_doctor"));
                myModel.setExternal_link_departments(jobj.optString("external_link_departments"));
                myModel.setExternal_link_services(jobj.optString("external_link_services"));

                myModel.setOp_time(jobj.optString("op_time"));
                myModelArrayList.add(myModel);
            }

            // An empty HospitalList shows the placeholder instead of an empty list.
            if (myModelArrayList.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), myModelArrayList, progressBar);
                recyclerView.setAdapter(myAdapter);
                // Same single-column layout that filter gets with a one-span GridLayoutManager.
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
                recyclerView.setLayoutManager(mLayoutManager);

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
     * Keeps each entry whose name, address, category or dise_code contains the text, ignoring
     * case. For example, "care" matches the name "City Care Centre", because both sides are
     * lowercased to "city care centre" and "care". jsonArray_data itself is never changed, so each
     * call starts again from the full loaded list.
     */
    private void filter(String text) {
        // nothing loaded yet to filter
        if (jsonArray_data == null) {
            return;
        }
        //new array list that will hold the filtered data
        ArrayList<MyModel> myModelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jobj = jsonArray_data.getJSONObject(i);
                // toLowerCase uses the device's default locale on both sides of the comparison.
                if (jobj.getString("name").toLowerCase().contains(text.toLowerCase()) ||
                        jobj.getString("address").toLowerCase().contains(text.toLowerCase()) ||
                        jobj.getString("category").toLowerCase().contains(text.toLowerCase()) ||
                        jobj.getString("dise_code").toLowerCase().contains(text.toLowerCase())) {
                    // Builds a match the same way populateRecycler does, so a missing required
                    // field fails the whole filter the same way.
                    myModel.setId(jobj.getString("id"));
                    myModel.setCategory(jobj.getString("category"));
                    myModel.setApp_logo(jobj.getString("app_logo"));
                    myModel.setName(jobj.getString("name"));
                    myModel.setEmail(jobj.getString("email"));
                    myModel.setPhone(jobj.getString("phone"));
                    myModel.setAddress(jobj.getString("address"));
                    myModel.setDise_code(jobj.getString("dise_code"));
                    myModel.setLocation(jobj.optString("location"));
                    myModel.setRating(jobj.optString("rating"));
                    myModel.setAbout(jobj.optString("about"));
                    myModel.setUser_rating(jobj.optString("user_rating"));
                    myModel.setUser_comment(jobj.optString("user_comment"));
                    myModel.setExternal_link_doctor(jobj.optString("external_link_doctor"));
                    myModel.setExternal_link_departments(jobj.optString("external_link_departments"));
                    myModel.setExternal_link_services(jobj.optString("external_link_services"));
                    myModel.setOp_time(jobj.optString("op_time"));

                    myModelArrayList.add(myModel);
                }
            }
            if (myModelArrayList.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), myModelArrayList, progressBar);
                recyclerView.setAdapter(myAdapter);
                // A single-span grid lays out the rows like the vertical list in populateRecycler.
                RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(mLayoutManager);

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
     * Public and taking a View, the signature a layout onClick attribute calls. It goes straight
     * to the activity's default back handling.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

}
