/*
 * Loads emergency types from the server and shows them as a two-column grid, with a search box
 * that filters by title. onCreate runs initial_setup, then fetch_data if a connection exists;
 * pull-to-refresh calls fetch_data again. fetch_data stores the fetched array in jsonArray_data
 * and passes it to populateRecycler. filter rebuilds the list from that same field on every text
 * change. Both paths create a new adapter and switch between the grid and a no-data placeholder.
 */
package com.belratec.medq.Emergency.Emergency_type;

import android.content.SharedPreferences;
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

public class EmergencyTypeListActivity extends AppCompatActivity {

    EditText et_search;

    private RecyclerView recyclerView;
    RelativeLayout rl_whole;
    SwipeRefreshLayout swipe_refresh;
    /**
     * Sent with the request. It falls back to the literal "token" when none is stored.
     */
    String token = "";

    private ProgressBar progressBar;

    LinearLayout ll_content;

    /**
     * The last array fetched. filter reads it, so searches only cover data from the latest
     * successful fetch.
     */
    JSONArray jsonArray_data;
    EmergencyTypeAdapter emergencyTypeAdapter;

    RelativeLayout placeholder_nodata;
    TextView tv_page_title, tv_page_sub_title;
    ImageView iv_no_data;
    TextView tv_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency_type_list);
        // Keeps the keyboard closed on entry even though the search box can take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        rl_whole = findViewById(R.id.rl_whole);

        initial_setup();

        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }

    }


    private void initial_setup() {

        SharedPreferences prefs = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        token = prefs.getString("token", "token");

        jsonArray_data = new JSONArray();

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
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_green_light, android.R.color.holo_orange_light);

        // Refreshes only when online; otherwise it shows a toast.
        swipe_refresh.setOnRefreshListener(() -> {

            if (NetworkCheck.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        tv_page_title.setText("Emergency Type");
        tv_page_sub_title.setText("Choose a Emergency Type");


        recyclerView = findViewById(R.id.recyclerView);

        // search filter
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
                // Runs after every edit, including deletions, so clearing the box brings back the
                // full list.
                filter(editable.toString());
            }
        });

        // A fling with no horizontal speed turns pull-to-refresh on when online, or off with a
        // toast when offline. Any horizontal fling turns it off.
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

                // Returning false leaves the fling to RecyclerView's normal scrolling.
                return false;
            }
        });

    }

    private void fetch_data() {
        // Shows the refresh spinner for the first load too, not only for pull-to-refresh.
        swipe_refresh.setRefreshing(true);
        // The scalars converter hands back the raw body string, which is parsed by hand below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        Call<String> call = api.getEmergencyTypes(token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonRootObject;
                            jsonRootObject = new JSONObject(response.body());

                            String status = jsonRootObject.getString("status");
                            String message = jsonRootObject.getString("message");

                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // "0" shows the server message and the placeholder, and "1" fills the
                            // grid. Any other status leaves the screen as it was.
                            if (status.equals("0")) {

                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);

                            } else if (status.equals("1")) {

                                JSONObject jsonObject_data = jsonRootObject.getJSONObject("data");

                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                jsonArray_data = new JSONArray();
                                // Replaces the stored array so later filtering works on this
                                // result.
                                jsonArray_data = jsonObject_data.getJSONArray("EmergencyTypes");

                                populateRecycler(jsonArray_data);

                            }

                        } catch (Exception ee) {
                            Log.e("ee-->", "" + ee.toString());

                        }
                    }
                } else {
                    // A non-2xx reply shows the placeholder without a message.
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                // Runs after every outcome of onResponse, so the spinner and progress bar stop
                // even when parsing fails.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }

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
     * Turns each array entry into a model. If any entry lacks "id" or "title", getString throws
     * and the placeholder is shown instead of a partial list. An empty array also shows the
     * placeholder.
     */
    private void populateRecycler(JSONArray jsonArray_data_for_recycler) {

        ArrayList<EmergencyTypeModel> dataModelArrayList = new ArrayList<>();

        int arrayCount = 0;

        try {
            arrayCount = jsonArray_data_for_recycler.length();

            for (int i = 0; i < arrayCount; i++) {
                EmergencyTypeModel model = new EmergencyTypeModel();
                JSONObject jsonObject = jsonArray_data_for_recycler.getJSONObject(i);
                model.setId(jsonObject.getString("id"));
                model.setTitle(jsonObject.getString("title"));
                // A missing icon becomes an empty string rather than an error. In the adapter, the
                // fallback drawable is used only if Glide throws, not because the string is empty.
                model.setIcon(jsonObject.optString("icon"));
                dataModelArrayList.add(model);
            }

            if (dataModelArrayList.size() > 0) {
                emergencyTypeAdapter = new EmergencyTypeAdapter(getApplicationContext(), dataModelArrayList, progressBar);
                recyclerView.setAdapter(emergencyTypeAdapter);
                // Two columns.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));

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
     * Keeps entries whose title contains the text, ignoring case. "AMB" keeps "Ambulance", and
     * "xyz" matches nothing and shows the placeholder. Before any fetch the array is empty, so
     * every search shows the placeholder.
     */
    private void filter(String text) {

        ArrayList<EmergencyTypeModel> dataModelArrayList = new ArrayList<>();

        try {

            for (int i = 0; i < jsonArray_data.length(); i++) {
                EmergencyTypeModel model = new EmergencyTypeModel();

                JSONObject jsonObject = jsonArray_data.getJSONObject(i);

                // An empty search string is contained in every title, so it keeps all entries.
                if (jsonObject.getString("title").toLowerCase().contains(text.toLowerCase())) {
                    model.setId(jsonObject.getString("id"));
                    model.setTitle(jsonObject.getString("title"));
                    model.setIcon(jsonObject.optString("icon"));
                    dataModelArrayList.add(model);
                }
            }

            if (dataModelArrayList.size() > 0) {
                // A new adapter is built for each call, which also resets its tap timer and
                // animation position.
                emergencyTypeAdapter = new EmergencyTypeAdapter(getApplicationContext(), dataModelArrayList, progressBar);
                recyclerView.setAdapter(emergencyTypeAdapter);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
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
     * Performs the default back action and closes this screen.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
