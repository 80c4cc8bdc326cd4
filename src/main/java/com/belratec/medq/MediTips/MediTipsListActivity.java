/*
 * Shows a searchable, refreshable list of tips for one specialization, loaded from the server.
 * onCreate wires the views through initial_setup. Then, if the network is up and the intent's
 * "from" extra is "specialization", it reads the SpecializationModel extra and calls fetch_data.
 * fetch_data sends an asynchronous request with the stored token, keeps the reply's raw array in
 * jsonArray_data and passes it to populateRecycler, which builds MyModel items and a new
 * MyAdapter. filter rebuilds the list from jsonArray_data after every search-box edit, so it only
 * has effect after a successful load. Pull-to-refresh repeats the same fetch.
 */
package com.belratec.medq.MediTips;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Specialization.SpecializationModel;
import com.belratec.medq.Utils.Helpers;
import com.belratec.medq.Utils.NetworkCheck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class MediTipsListActivity extends AppCompatActivity {
    TextView tv_page_title, tv_page_sub_title, tv_no_data;
    RelativeLayout placeholder_nodata;
    EditText et_search;
    /**
     * Taken from the intent extra. fetch_data calls getId on it, so it must be set before any
     * fetch runs.
     */
    SpecializationModel specializationModel;
    LinearLayout ll_content;
    SwipeRefreshLayout swipe_refresh;
    /**
     * Overwritten in initial_setup from shared preferences, which fall back to the literal "token"
     * when nothing is stored under that key.
     */
    String token = "";
    private ProgressBar progressBar;
    private RecyclerView recyclerView;
    MyAdapter myAdapter;
    /**
     * The unfiltered array from the last status "1" reply. filter always scans this full array, so
     * clearing the search restores every item.
     */
    JSONArray jsonArray_data;
    ImageView iv_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medi_tips_list);
        // Keeps the keyboard closed when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.initial_setup();
        if (NetworkCheck.isConnect(getApplicationContext())) {
            // With no "from" extra or any other value, no request is sent and the layout stays as
            // inflated.
            if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("specialization")) {
                specializationModel = (SpecializationModel) getIntent().getSerializableExtra("specializationModel");
                this.fetch_data();
            }
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initial_setup() {
        token = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getString("token", "token");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        // Replaces the default indeterminate drawable with a MultiplePulse animation.
        progressBar.setIndeterminateDrawable(multiplePulse);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);
        ll_content = findViewById(R.id.ll_content);
        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        iv_no_data = findViewById(R.id.iv_nodata);
        tv_no_data = findViewById(R.id.tv_nodata);

        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // Refresh reads the model from the intent again and refetches. The branches that send no
        // request must stop the spinner themselves, because no request callback will run to clear it.
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                if (getIntent().hasExtra("from") && getIntent().getStringExtra("from").equals("specialization")) {
                    specializationModel = (SpecializationModel) getIntent().getSerializableExtra("specializationModel");
                    fetch_data();
                } else {
                    swipe_refresh.setRefreshing(false);
                }
            } else {
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });
        tv_page_title.setText("Medi Tips");
        tv_page_sub_title.setText("Explore");
        recyclerView = findViewById(R.id.recyclerView);
        et_search = findViewById(R.id.et_search);

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable cs) {
                // Runs after each edit with the whole field text. An empty string matches every
                // item, because contains("") is true.
                filter(cs.toString());
            }
        });

        // pull-to-refresh is only enabled when a fling has no horizontal velocity and the network is up
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            // The enabled state set here persists until the next fling. Returning false leaves the
            // fling itself to the RecyclerView's normal scrolling.
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                if (velocityX == 0) {
                    try {
                        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

                        // A network that is still connecting counts as up, so refresh stays
                        // enabled in that state.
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
                return false;
            }
        });

    }

    /**
     * Shows the refresh spinner, then builds a fresh Retrofit client on each call. The scalars
     * converter delivers the body as a raw String, which is parsed by hand with org.json. Retrofit
     * runs the callbacks on the main thread, so they can touch views directly.
     */
    private void fetch_data() {
        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(ScalarsConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        // getId on a null specializationModel would throw here, before any request is made.
        Call<String> call = api.meditips_list_by_specialisation(specializationModel.getId(), token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // Expected body: {"status", "message", "data": {"meditips_list": [...]}}. Status
                // "0" shows the message and the placeholder. Status "1" fills the list. Any other
                // status, or a successful reply with a null body, leaves the views unchanged apart
                // from the spinner.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        JSONObject jsonObject_parent;
                        try {
                            jsonObject_parent = new JSONObject(response.body());
                            String status = jsonObject_parent.getString("status");
                            String message = jsonObject_parent.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = jsonObject_parent.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                // This empty array is replaced at once by the next line. If
                                // getJSONArray throws, jsonArray_data keeps this empty array, so
                                // filter then shows the placeholder for any text.
                                jsonArray_data = new JSONArray();
                                jsonArray_data = jsonObject_data.getJSONArray("meditips_list");
                                populateRecycler(jsonArray_data);
                            }
                        } catch (Exception e) {
                            // A parse failure, such as a missing "message" key, is only logged.
                            // The previous list or placeholder stays on screen.
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                // Stops the spinner on every response path, including those where the parse
                // failed.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }

                // This file never makes progressBar visible. It is also handed to MyAdapter.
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
     * Turns each array element into a MyModel. getString throws JSONException for a missing key,
     * and the catch below drops the whole list. For example, with three elements where the second
     * lacks "video_type", no adapter is set and the placeholder is shown. A key present with value
     * null is read as a string instead.
     */
    private void populateRecycler(JSONArray jsonArray) {
        final ArrayList<MyModel> dataModelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                myModel.setId(jsonObject.getString("id"));
                myModel.setTitle(jsonObject.getString("title"));
                myModel.setCategory(jsonObject.getString("category"));
                myModel.setDescription(jsonObject.getString("description"));
                myModel.setType(jsonObject.getString("type"));
                myModel.setVideo_url(jsonObject.getString("video_url"));
                myModel.setVideo_type(jsonObject.getString("video_type"));
                dataModelArrayList.add(myModel);
            }
            if (dataModelArrayList.size() > 0) {
                // A new adapter is made on every load. Its animation position therefore restarts
                // at -1, and the rows animate again.
                myAdapter = new MyAdapter(getApplicationContext(), dataModelArrayList, progressBar);
                recyclerView.setAdapter(myAdapter);
                // A GridLayoutManager with span count 1 lays items out in a single column.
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
     * Case-insensitive substring match on title or category. For example, "CARD" becomes "card"
     * and matches the title "Cardio care". Matching items are rebuilt from the JSON exactly as in
     * populateRecycler.
     */
    private void filter(String text) {
        // nothing to filter until the list has been loaded
        if (jsonArray_data == null) {
            return;
        }
        final ArrayList<MyModel> dataModelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);

                String s_title = jsonObject.getString("title").toLowerCase();
                String s_category = jsonObject.getString("category").toLowerCase();

                if ((s_title.contains(text.toLowerCase())) || (s_category.contains(text.toLowerCase()))) {
                    myModel.setId(jsonObject.getString("id"));
                    myModel.setTitle(jsonObject.getString("title"));
                    myModel.setCategory(jsonObject.getString("category"));
                    myModel.setDescription(jsonObject.getString("description"));
                    myModel.setType(jsonObject.getString("type"));
                    myModel.setVideo_url(jsonObject.getString("video_url"));
                    myModel.setVideo_type(jsonObject.getString("video_type"));
                    dataModelArrayList.add(myModel);
                }
            }
            // When nothing matches, the placeholder is shown with whatever text it already holds.
            // No toast is raised.
            if (dataModelArrayList.size() > 0) {
                myAdapter = new MyAdapter(getApplicationContext(), dataModelArrayList, progressBar);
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
     * Takes a View so it can serve as a click handler. It performs the normal back action.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
