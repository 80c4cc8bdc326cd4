/*
 * Shows hospitals for one treatment system, loaded from a server around a location, with a text
 * filter and a place search that reloads the list around the chosen place. onCreate runs
 * initial_setup, which reads the token, the stored coordinates and the TreatmentSystemModel extra
 * and wires the views; fetch_data then enqueues a Retrofit call. Its callback parses the JSON,
 * keeps the HospitalList array in jsonArray_data and hands it to populateRecycler. filter rebuilds
 * the list from that same array on each edit of the search box, so jsonArray_data is state shared
 * by the network callback and the search. Swipe-to-refresh and picking an autocomplete suggestion
 * both call fetch_data again; a picked place first replaces latitude and longitude.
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

import com.github.ybq.android.spinkit.sprite.Sprite;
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

public class HospitalListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    EditText et_search;
    AutoCompleteTextView auto_location;
    LinearLayout ll_loc;
    Toolbar toolbar_back;
    ImageView iv_search_by;
    private ProgressBar progressBar;
    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_no_data;
    TextView tv_page_title;
    TextView tv_page_sub_title;
    SwipeRefreshLayout swipe_refresh;
    MyAdapter myAdapter;
    /**
     * HospitalList array of the last successful response. It is null before any load, which filter
     * checks for, and set to an empty array on a status "0" reply.
     */
    JSONArray jsonArray_data;
    /**
     * Coordinates are sent to the server as strings. They start from the values MyAppUtils stores
     * and are overwritten by the coordinates of a place picked in auto_location.
     */
    String latitude="";
    String longitude="";
    /**
     * Session token from shared preferences. When none is stored, the literal "token" is sent
     * instead.
     */
    String token="";
    AutoCompleteAdapter adapter;
    PlacesClient placesClient;
    /**
     * Comes from the launching intent; fetch_data reads its id for every request, so the intent is
     * expected to carry this extra.
     */
    TreatmentSystemModel treatmentSystemModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);

        // Keeps the soft keyboard closed when the screen opens, even though et_search can take
        // focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run before fetch_data, which relies on swipe_refresh, treatmentSystemModel, token
        // and the coordinates set up here.
        initial_setup();

        if (NetworkCheck.isConnect(getApplicationContext())){
            fetch_data();
        }
        else {
            // Offline at start only a toast is shown; a later pull-to-refresh retries the load.
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initial_setup() {
        SharedPreferences sharedPreferences=getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        token = sharedPreferences.getString("token", "token");

        latitude = MyAppUtils.getLatitude(getApplicationContext());
        longitude = MyAppUtils.getLongitude(getApplicationContext());

        treatmentSystemModel = (TreatmentSystemModel) getIntent().getSerializableExtra("treatmentSystemModel");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        
        progressBar=findViewById(R.id.progressBar);
        // Replaces the default indeterminate spinner with the spin-kit pulse animation.
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        tv_page_title=findViewById(R.id.tv_page_title);
        tv_page_sub_title=findViewById(R.id.tv_page_sub_title);
        ll_content=findViewById(R.id.ll_content);
        placeholder_nodata=findViewById(R.id.placeholder_nodata);
        iv_no_data=findViewById(R.id.iv_nodata);
        tv_no_data=findViewById(R.id.tv_nodata);

        swipe_refresh=findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // When offline, the listener stops the refresh spinner itself, because fetch_data, whose
        // callback normally stops it, is not called.
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext())){
                fetch_data();
            }
            else {
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        tv_page_title.setText("Hospitals");
        tv_page_sub_title.setText("Choose a Hospital");
        
        recyclerView=findViewById(R.id.recyclerView);
        et_search=findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. An empty text matches every entry, because contains("") is
                // true, so clearing the box restores the full loaded list.
                filter(s.toString());
            }
        });

        // A fling with zero horizontal velocity is a purely vertical one. It enables
        // pull-to-refresh only while a connection exists, and any sideways fling disables it. A
        // later vertical fling while online turns it back on.
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0) {
                    if (NetworkCheck.isConnect(getApplicationContext())){
                        swipe_refresh.setEnabled(true);
                    }
                    else {
                        swipe_refresh.setEnabled(false);
                        Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    swipe_refresh.setEnabled(false);
                }
                // Returning false leaves the fling to the RecyclerView's normal scrolling.
                return false;
            }
        });

        auto_location=findViewById(R.id.auto_location);
        ll_loc=findViewById(R.id.ll_loc);
        ll_loc.setVisibility(View.GONE);
        toolbar_back=findViewById(R.id.toolbar_back);
        iv_search_by=findViewById(R.id.iv_search_by);
        // Toggles between text search and location search. The back toolbar and the location bar
        // swap places, and the icon changes to show which mode a further tap switches to.
        iv_search_by.setOnClickListener(v -> {
            if (ll_loc.getVisibility()==View.GONE) {
                toolbar_back.setVisibility(View.GONE);
                ll_loc.setVisibility(View.VISIBLE);
                iv_search_by.setImageDrawable(getResources().getDrawable(R.drawable.baseline_text_search));
            }
            else {
                toolbar_back.setVisibility(View.VISIBLE);
                ll_loc.setVisibility(View.GONE);
                iv_search_by.setImageDrawable(getResources().getDrawable(R.drawable.baseline_location_search));
            }
        });

        String apiKey = getString(R.string.api_key);

        // Places may be initialized only once per process, so it is skipped when an earlier screen
        // already did it. A client is still created for each activity.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), apiKey);
        }

        placesClient = Places.createClient(this);
        
        // Has to follow createClient, because the adapter is built with placesClient.
        initAutoCompleteTextView();
    }

    private void initAutoCompleteTextView() {
        // Suggestions start after the first typed character.
        auto_location.setThreshold(1);
        adapter = new AutoCompleteAdapter(this, placesClient);
        auto_location.setAdapter(adapter);
        // Selection path: prediction, then its place id, then a fetchPlace request for four
        // fields. If no prediction exists at that position, no request is made and nothing
        // changes.
        auto_location.setOnItemClickListener((parent, view, position, id) -> {
            try {
                String placeId = null;
                AutocompletePrediction item = adapter.getItem(position);
                if (item != null) {
                    placeId = item.getPlaceId();
                }
                List<Place.Field> placeFields = Arrays.asList(Place.Field.ID, Place.Field.NAME, Place.Field.ADDRESS,
                        Place.Field.LAT_LNG);
                FetchPlaceRequest request = null;
                if (placeId != null) {
                    request = FetchPlaceRequest.builder(placeId, placeFields).build();
                }
                if (request != null) {
                    placesClient.fetchPlace(request).addOnSuccessListener(response -> {
                        Log.e("getName","-->"+response.getPlace().getName());
                        Log.e("getAddress","-->"+response.getPlace().getAddress());
                        // LAT_LNG is among the requested fields; requireNonNull throws if the
                        // returned place still has no coordinates.
                        Log.e("latitude","-->"+Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                        Log.e("longitude","-->"+Objects.requireNonNull(response.getPlace().getLatLng()).longitude);

                        // The doubles become strings through String.valueOf, for example 12.97
                        // becomes "12.97". The list is then reloaded around the picked place with
                        // the same token and treatment system.
                        latitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).latitude);
                        longitude = String.valueOf(Objects.requireNonNull(response.getPlace().getLatLng()).longitude);
                        fetch_data();

                    }).addOnFailureListener(e -> {
                        Log.e("onFail--Place","-->"+e.toString());
                        e.printStackTrace();
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    private void fetch_data() {
        // Shows the pull-to-refresh spinner for programmatic loads too; both callback branches
        // below stop it.
        swipe_refresh.setRefreshing(true);

        // A new Retrofit instance is built on each load. The scalars converter returns the raw
        // body as a String, which is parsed by hand with org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        // The arguments go in a fixed order: the constant "1", the treatment system id, latitude,
        // longitude, then the token.
        Call<String> responseBodyCall=api.getHospitalListByMedicalSystemByCategory("1",
                treatmentSystemModel.getId(),latitude,longitude,token);

        // The call runs asynchronously; on Android, Retrofit delivers these callbacks on the main
        // thread, so the views can be changed directly.
        responseBodyCall.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->","-->"+call.request());
                Log.e("response-->","-->"+response.body());
                // A successful reply with a null body changes no views; only the spinner and
                // progress bar are reset below.
                if (response.isSuccessful()){
                    if (response.body()!=null){
                        try {
                            JSONObject jsonObject_main=new JSONObject(response.body());
                            // getString throws JSONException when status or message is missing.
                            // The catch below only logs it, so the screen keeps whatever it showed
                            // before.
                            String status=jsonObject_main.getString("status");
                            String message=jsonObject_main.getString("message");
                            Log.e("status-->","-->"+status);
                            Log.e("message-->","-->"+message);

                            // Status is compared as a string. A value other than "0" or "1" leaves
                            // the views and jsonArray_data unchanged.
                            if (status.equals("0")){//0-Failed
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                                // The search no longer finds the hospitals of an earlier load.
                                jsonArray_data = new JSONArray();
                            }
                            else if (status.equals("1")) {//1-Success

                                JSONObject jsonObject_data=jsonObject_main.getJSONObject("data");
                                Log.e("jsonObject_data-->","-->"+jsonObject_data);

                                // If "HospitalList" is missing, the next line throws and
                                // jsonArray_data stays this empty array, so the search then
                                // matches nothing.
                                jsonArray_data=new JSONArray();
                                jsonArray_data=jsonObject_data.getJSONArray("HospitalList");

                                populateRecycler(jsonArray_data);
                            }
                        }
                        catch (Exception e){
                            Log.e("ee-->",e.toString());
                        }
                    }
                }
                else {
                    // An HTTP error shows the placeholder but keeps jsonArray_data, so typing in
                    // the search box can bring the earlier list back.
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                if (swipe_refresh.isRefreshing()){
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failure is handled the same way as an HTTP error: the
                // placeholder is shown and jsonArray_data is kept.
                Log.e("t-->","-->"+t.toString());
                if (swipe_refresh.isRefreshing()){
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Builds one MyModel per array entry. Fields read with getString are required; those read with
     * optString become "" when absent. A single entry missing a required field throws, and the
     * whole screen falls back to the placeholder instead of a partial list.
     */
    private void populateRecycler(JSONArray jsonArray_data) {
        ArrayList<MyModel> list=new ArrayList<>();
        try {
            for (int i=0;i<jsonArray_data.length();i++){
                MyModel myModel=new MyModel();
                JSONObject jsonObject=jsonArray_data.getJSONObject(i);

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

            // A fresh adapter and layout manager are set on each load instead of updating the old
            // adapter.
            if (list.size()>0){
                myAdapter=new MyAdapter(getApplicationContext(),list, progressBar);
                recyclerView.setAdapter(myAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            }
            else {
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        }
        catch (JSONException e){
            Log.e("e-->","populateRecycler-->"+e.toString());
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Case-insensitive substring match over name, address, category and dise_code, rebuilt from
     * jsonArray_data on each edit. For example, "city" matches name "City Hospital" or address "12
     * City Road". An entry missing one of those four keys throws and hides the whole list.
     */
    private void filter(String text) {
        // Nothing to filter until the hospital list has been loaded
        if (jsonArray_data==null){
            return;
        }
        ArrayList<MyModel> list=new ArrayList<>();
        try {
            for (int i=0;i<jsonArray_data.length();i++){
                MyModel myModel=new MyModel();
                JSONObject jsonObject=jsonArray_data.getJSONObject(i);

                // toLowerCase uses the default locale, on both the entry text and the query.
                if (jsonObject.getString("name").toLowerCase().contains(text.toLowerCase())
                        || jsonObject.getString("address").toLowerCase().contains(text.toLowerCase())
                        || jsonObject.getString("category").toLowerCase().contains(text.toLowerCase())
                        || jsonObject.getString("dise_code").toLowerCase().contains(text.toLowerCase()))
                {
                    myModel.setId(jsonObject.getString("id"));
                    myModel.setCategory(jsonObject.getString("category"));
                    myModel.setApp_logo(jsonObject.getString("app_logo"));
                    myModel.setName(jsonObject.getString("name"));
                    myModel.setEmail(jsonObject.getString("email"));
                    myModel.setPhone(jsonObject.getString("phone"));
                    myModel.setAddress(jsonObject.getString("address"));
                    myModel.setDise_code(jsonObject.getString("dise_code"));
                    // Fills the same fields as populateRecycler.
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

            // A one-column GridLayoutManager is used here, which lays rows out like the
            // LinearLayoutManager in populateRecycler. No matches shows the same placeholder as an
            // empty server reply.
            if (list.size()>0){
                myAdapter=new MyAdapter(getApplicationContext(),list, progressBar);
                recyclerView.setAdapter(myAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),1));
                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            }
            else {
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        }
        catch (JSONException e){
            Log.e("e-->","populateRecycler-->"+e.toString());
            ll_content.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Public with a View parameter, the signature an android:onClick attribute in XML needs; it
     * closes the screen through the default back handling.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

}
