/*
 * Shows lab test reports, fetched with a stored token, in a searchable list that can be pulled
 * down to refresh. onCreate runs initial_setup, which reads the token and wires the views, and
 * then calls fetch_data if the device is online. fetch_data requests the report list, keeps the
 * raw JSON array in jsonArray_data and passes it to populateRecycler. filter re-reads that same
 * array on every edit of the search field, so searching covers only the last successful load and
 * never goes to the network. Both populateRecycler and filter build a fresh MyAdapter and switch
 * between the list container and the no-data placeholder.
 */
package com.belratec.medq.Lab.LabReports;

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

public class LabReportsListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;

    TextView tv_page_title, tv_page_sub_title;
    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_no_data;
    SwipeRefreshLayout swipe_refresh;

    EditText et_search;
    private ProgressBar progressBar;
    /**
     * Filled from shared preferences in initial_setup before any request, and sent as the only
     * argument of the report-list call.
     */
    String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_reports_list);

        // Keeps the soft keyboard hidden when the screen opens, even though the layout holds the
        // search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Must run before fetch_data, which reads token and the swipe_refresh, progressBar and
        // content views that are set up here.
        initial_setup();

        // Offline, nothing is requested and the list stays empty until a later pull-to-refresh
        // succeeds.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }



    }


    /**
     * Takes a View so it can serve as a click handler; it only runs the activity's default back
     * handling.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    private void initial_setup() {
        SharedPreferences prefs = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // When no token is stored, the literal string "token" is sent instead, so the request
        // still goes out.
        token = prefs.getString("token", "token");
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
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // Pulling down refetches the whole list. Offline, the spinner is stopped at once, because
        // no response callback will come to clear it.
        swipe_refresh.setOnRefreshListener(() -> {

            if (NetworkCheck.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                swipe_refresh.setRefreshing(false);

                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }

        });
        tv_page_title.setText("Test Reports");
        tv_page_sub_title.setText("Explore");

        recyclerView = findViewById(R.id.recyclerView);

        et_search = findViewById(R.id.et_search);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Each edit refilters the loaded list through filter. An empty field matches every
            // report, because any string contains "".
            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                filter(text);
            }
        });


        // Pull-to-refresh is enabled only by a fling with zero horizontal velocity while online,
        // and any sideways component disables it until the next such fling. Returning false leaves
        // the fling to RecyclerView's normal scrolling.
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


    }


    /**
     * Replaced, never updated, on every load and every search.
     */
    MyAdapter myAdapter;
    /**
     * The raw report_list from the last status "1" response; filter reads from it, and it stays
     * null until such a response arrives.
     */
    JSONArray jsonArray_data;

    /**
     * A new Retrofit client is built for each call. The scalars converter returns the body as a
     * plain String, which is then parsed with org.json. Retrofit delivers these callbacks on the
     * main thread, so they update views directly.
     */
    private void fetch_data() {
        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.lab_report_list(token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());

                            // Both keys are required; if either is missing, the exception is
                            // caught below and the screen keeps its earlier state.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);


                            // Status "0" shows the server's message over the placeholder. A value
                            // other than "0" or "1" leaves the views unchanged.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);

                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                // A missing "report_list" or "data" throws, is caught below, and
                                // leaves the views and the searched list as they were.
                                jsonArray_data = jsonObject_data.getJSONArray("report_list");
                                populateRecycler(jsonArray_data);

                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                } else {
                    // A non-2xx HTTP code shows the placeholder with no message.
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);

                }
                // This step runs on every onResponse path, including parse failures, so the
                // refresh indicator is always cleared.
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
     * Maps each element to a MyModel, and all six keys must be present in every element: a single
     * JSONException abandons the whole list and shows the placeholder. An empty array also shows
     * the placeholder and hides recyclerView.
     */
    private void populateRecycler(JSONArray jsonArray) {

        ArrayList<MyModel> dataModelArrayList = new ArrayList<>();
        try {

            for (int i = 0; i < jsonArray.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jsonObject;

                jsonObject = jsonArray.getJSONObject(i);

                myModel.setId(jsonObject.getString("id"));
                myModel.setReference_number(jsonObject.getString("reference_number"));
                myModel.setDate(jsonObject.getString("date"));
                myModel.setTest_name(jsonObject.getString("test_name"));
                myModel.setReport_files(jsonObject.getString("report_files"));
                myModel.setReport_description(jsonObject.getString("report_description"));


                dataModelArrayList.add(myModel);

            }
            if(dataModelArrayList.size()>0) {
                myAdapter = new MyAdapter(getApplicationContext(), dataModelArrayList, progressBar);
                recyclerView.setAdapter(myAdapter);
                // A one-column grid lays the rows out like a vertical list.
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);

                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);

            }else{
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
     * Case-insensitive substring match on test_name only. For example, "SUGAR" keeps a report
     * named "Blood Sugar Fasting" and drops "Lipid Profile". Models are rebuilt from
     * jsonArray_data on every keystroke, so clearing the field restores the full list.
     */
    private void filter(String text) {

        // Nothing to filter until the report list has been loaded
        if (jsonArray_data == null) {
            return;
        }

        ArrayList<MyModel> dataModelArrayList = new ArrayList<>();
        try {

            for (int i = 0; i < jsonArray_data.length(); i++) {
                MyModel myModel = new MyModel();
                JSONObject jsonObject;

                jsonObject = jsonArray_data.getJSONObject(i);
                // test_name is read from every element, not only from matches, so one element
                // without it empties the view even when other elements match.
                String test_name = jsonObject.getString("test_name");
                if (test_name.toLowerCase().contains(text.toLowerCase())) {

                    myModel.setId(jsonObject.getString("id"));
                    myModel.setReference_number(jsonObject.getString("reference_number"));
                    myModel.setDate(jsonObject.getString("date"));
                    myModel.setTest_name(jsonObject.getString("test_name"));
                    myModel.setReport_files(jsonObject.getString("report_files"));
                    myModel.setReport_description(jsonObject.getString("report_description"));

                    dataModelArrayList.add(myModel);
                }

            }
            if(dataModelArrayList.size()>0) {
                // A new adapter also resets its row animation, so the matching rows animate in
                // again.
                myAdapter = new MyAdapter(getApplicationContext(), dataModelArrayList, progressBar);
                recyclerView.setAdapter(myAdapter);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(gridLayoutManager);

                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            }else{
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
