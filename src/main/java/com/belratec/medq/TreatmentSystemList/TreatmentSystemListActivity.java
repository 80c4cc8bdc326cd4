/*
 * Loads the list of treatment systems from the server, shows it as a two-column grid and lets the
 * user narrow it with a search field. onCreate runs initial_setup to read the saved token and the
 * from extra and wire the views, then calls fetch_data when a network is available;
 * swipe-to-refresh calls fetch_data again. fetch_data keeps the raw MedicalSystemList array in
 * jsonArray_data and passes it to populateRecycler, while filter rebuilds from that stored array,
 * so search results follow the latest successful fetch. Both paths create a new
 * TreatmentSystemAdapter carrying from, which decides where a tapped system leads. Every place
 * that shows ll_content hides placeholder_nodata, and the reverse.
 */
package com.belratec.medq.TreatmentSystemList;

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

public class TreatmentSystemListActivity extends AppCompatActivity {

    TreatmentSystemAdapter treatmentSystemAdapter;
    EditText et_search;
    /**
     * Last MedicalSystemList array received; starts empty, so a search before any successful fetch
     * finds nothing and shows the placeholder.
     */
    JSONArray jsonArray_data;
    TextView tv_page_title, tv_page_sub_title;
    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_no_data;
    String token = "";
    String from = "";
    private RecyclerView recyclerView;
    SwipeRefreshLayout swipe_refresh;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_treatment_system_list);

        // Keeps the keyboard hidden when the screen opens, even though the screen contains the
        // search EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        initial_setup();
        // When offline at start nothing is fetched, and the grid stays empty until a swipe refresh
        // runs while connected.
        if (NetworkCheck.isConnect(getApplicationContext()))
            fetch_data();
        else
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
    }

    private void initial_setup() {
        // get shared pref value
        SharedPreferences sp = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // Falls back to the literal string token when none is saved, so the request is still sent.
        token = sp.getString("token", "token");

        // Without the extra, from stays empty, which matches no case in the adapter's gotoNext.
        if (getIntent().hasExtra("from")) {
            from = getIntent().getStringExtra("from");
        }

        jsonArray_data = new JSONArray();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        // Replaces the bar's default indeterminate drawable with the MultiplePulse animation.
        progressBar.setIndeterminateDrawable(multiplePulse);
        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);
        ll_content = findViewById(R.id.ll_content);
        placeholder_nodata = findViewById(R.id.placeholder_nodata);
        iv_no_data = findViewById(R.id.iv_nodata);
        tv_no_data = findViewById(R.id.tv_nodata);

        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // When offline, the spinner started by the swipe gesture is stopped here, because
        // fetch_data, which would otherwise clear it, is not called.
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext()))
                fetch_data();
            else {
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        tv_page_title.setText("Treatment System");
        tv_page_sub_title.setText("Choose a Treatment System");

        recyclerView = findViewById(R.id.recyclerView);

        et_search = findViewById(R.id.et_search);
        // Every edit reruns filter on the whole text, so results follow deletions as well as
        // additions.
        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // filter your list from your input
                filter(s.toString());
            }
        });

        // Allow swipe refresh only for flings without horizontal velocity
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A purely vertical fling re-enables pull-to-refresh while online; any horizontal
                // component disables it.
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
                // Returning false leaves the fling to RecyclerView's normal scrolling.
                return false;
            }
        });
    }

    private void fetch_data() {
        // Shows the refresh spinner on the first load as well as after a swipe; both callback
        // paths clear it.
        swipe_refresh.setRefreshing(true);

        // The scalars converter hands the body over as a raw String, which is then parsed with
        // org.json.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()) //first specify scalar converter
                .build();

        Api api = retrofit.create(Api.class);
        Call<String> call = api.getMedicalSystemList(token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // Retrofit on Android delivers these callbacks on the main thread, so views are
                // updated directly here.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);
                            // A status other than 0 or 1, or a parse error, changes no visibility;
                            // only the spinners are stopped below.
                            if (status.equals("0")) {
                                //status code 0 doesn't carry data message
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                //status code 1 carries data message
                                JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);
                                jsonArray_data = new JSONArray();
                                // The raw array is kept so filter can rebuild search results
                                // without another request.
                                jsonArray_data = jsonObject_data.getJSONArray("MedicalSystemList");
                                populateRecycler(jsonArray_data);
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    // A non-2xx response hides the grid behind the placeholder without any
                    // message.
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }
                // Runs for every response, including non-2xx and unparseable ones.
                if (swipe_refresh.isRefreshing())
                    swipe_refresh.setRefreshing(false);
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // On a network or conversion failure, any grid already on screen is hidden behind
                // the placeholder.
                Log.e("tttt-->", "-->" + t.toString());
                if (swipe_refresh.isRefreshing())
                    swipe_refresh.setRefreshing(false);
                progressBar.setVisibility(View.INVISIBLE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    private void populateRecycler(JSONArray jsonArray) {
        ArrayList<TreatmentSystemModel> treatmentSystemModelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                TreatmentSystemModel treatmentSystemModel = new TreatmentSystemModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // id and system_name are required, so one entry missing either throws
                // JSONException and the whole list falls to the placeholder; system_icon is
                // optional and becomes an empty string when absent.
                treatmentSystemModel.setId(jsonObject.getString("id"));
                treatmentSystemModel.setSystem_name(jsonObject.getString("system_name"));
                treatmentSystemModel.setSystem_icon(jsonObject.optString("system_icon"));
                treatmentSystemModelArrayList.add(treatmentSystemModel);
            }
            // An empty array shows the placeholder instead of an empty grid.
            if (treatmentSystemModelArrayList.size() > 0) {
                treatmentSystemAdapter = new TreatmentSystemAdapter(getApplicationContext(), treatmentSystemModelArrayList, progressBar, from);
                recyclerView.setAdapter(treatmentSystemAdapter);
                // A fresh two-column GridLayoutManager is attached along with each new adapter.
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
            // The recycler keeps its previous adapter here, but ll_content is hidden so the old
            // items are not visible.
            Log.e("e-->", "populateRecycler-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
        // A search that is still typed in is applied to the reloaded list.
        if (et_search.getText().length() > 0) {
            filter(et_search.getText().toString());
        }
    }

    // This method is used to filter your list
    private void filter(String text) {
        // Matches a case-insensitive substring of system_name against the stored raw array; e.g.
        // the text ayur keeps an entry named Ayurveda, and empty text matches every entry, which
        // restores the full list.
        ArrayList<TreatmentSystemModel> filteredlist = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                TreatmentSystemModel treatmentSystemModel = new TreatmentSystemModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);

                // Entries that do not match are skipped; id and system_name are still required
                // here, so one bad entry sends the whole search to the placeholder.
                if (jsonObject.getString("system_name").toLowerCase().contains(text.toLowerCase())) {
                    treatmentSystemModel.setId(jsonObject.getString("id"));
                    treatmentSystemModel.setSystem_name(jsonObject.getString("system_name"));
                    treatmentSystemModel.setSystem_icon(jsonObject.optString("system_icon"));
                    filteredlist.add(treatmentSystemModel);
                }

            }

            // Each keystroke builds a new adapter, so the tap throttle of the previous adapter
            // does not carry over.
            if (filteredlist.size() > 0) {
                treatmentSystemAdapter = new TreatmentSystemAdapter(getApplicationContext(), filteredlist, progressBar, from);
                recyclerView.setAdapter(treatmentSystemAdapter);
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
     * The View parameter matches the signature a layout onClick handler needs; it calls the
     * superclass back handling directly.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }
}
