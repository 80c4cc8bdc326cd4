/*
 * Shows the service names of one hospital in a searchable list. onCreate reads the saved token and
 * the hospital_id extra, wires the views, then calls fetch_data when the network check passes, and
 * pull-to-refresh calls fetch_data again. fetch_data requests the services as a raw string and, on
 * status "1", replaces jsonArray_data and hands off to filter. filter is the only place that
 * builds the adapter. A finished load and every edit of the search box both pass through it, so
 * the rows shown always come from the last loaded array and the current search text.
 */
package com.belratec.medq.ServicesList;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.github.ybq.android.spinkit.sprite.Sprite;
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

/**
 * Loads the services of the hospital passed as the "hospital_id" extra and lists them. A search
 * box filters the list by name, and pull-to-refresh reloads it.
 */
public class ServicesListActivity extends AppCompatActivity {

    /**
     * The list, the placeholder and ll_content are switched together, so exactly one of list or
     * placeholder is visible after each load or filter.
     */
    private RecyclerView recyclerView;
    TextView tv_page_title;
    TextView tv_page_sub_title;
    RelativeLayout placeholder_nodata;
    private ProgressBar progressBar;
    LinearLayout ll_content;
    ServicesAdapter servicesAdapter;
    EditText et_search;
    JSONArray jsonArray_data;
    String token = "";
    String hospital_id = "";

    SwipeRefreshLayout swipe_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_services_list);

        // Keeps the keyboard closed when the screen opens, even though the screen holds a search
        // box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initial_setup();

        // Without a connection the first load is skipped after a toast, and only pull-to-refresh
        // tries again.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initial_setup() {

        SharedPreferences prefs = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // When no token was saved, the fallback "token" is sent as it is with the request.
        token = prefs.getString("token", "token");
        // Null when the extra is absent, and passed to the request as it is.
        hospital_id = getIntent().getStringExtra("hospital_id");

        // Starts empty so filtering before the first load shows the placeholder.
        jsonArray_data = new JSONArray();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);
        ll_content = findViewById(R.id.ll_content);
        placeholder_nodata = findViewById(R.id.placeholder_nodata);

        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);
        // The refresh gesture already shows the spinner, so when offline it must be stopped here,
        // because fetch_data, which would stop it, is not called.
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        tv_page_title.setText("Our Services");
        tv_page_sub_title.setText("Services of the Hospital");

        recyclerView = findViewById(R.id.recyclerView);
        et_search = findViewById(R.id.et_search);

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Filters the array already in memory on every edit, so typing makes no request.
                filter(editable.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public void handleBackButton(View view) {
        // Uses the superclass back handling, the same path as the system back key.
        super.onBackPressed();
    }

    private void fetch_data() {

        // Set before the call so the spinner also shows on the first load; every onResponse and
        // onFailure path turns it off again.
        swipe_refresh.setRefreshing(true);

        // The scalars converter hands the body over as a plain String, which is then parsed with
        // JSONObject below.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<String> call = api.getServicesByHospital(hospital_id, token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                if (response.isSuccessful()) {

                    // A successful response with a null body leaves every view as it was and only
                    // stops the spinner.
                    if (response.body() != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());

                            // getString throws when status or message is missing; the catch below
                            // then only logs, so the list keeps what it showed.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            // A status other than "0" or "1" changes no view.
                            if (status.equals("0")) {
                                //error case
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                //success case
                                JSONObject jsonObject_data = jsonObject.getJSONObject("data");

                                // Kept as the source that filter() searches.
                                jsonArray_data = jsonObject_data.getJSONArray("services");

                                // Applies the current search text, so a refresh keeps the filter.
                                filter(et_search.getText().toString());
                            }

                        } catch (Exception ee) {
                            Log.e("ee-->", ee.toString());
                        }
                    }
                } else {
                    // An HTTP error code shows the placeholder, even over a list filled by an
                    // earlier load.
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                // Reached on every response path, including those whose exception was caught
                // above.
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
                // A network failure also hides a list that an earlier load had filled.
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Case-insensitive substring match on service_name; empty text matches every entry. One entry
     * missing id or service_name drops the whole list and shows the placeholder.
     */
    private void filter(String text) {
        ArrayList<ServicesModel> temp = new ArrayList<>();
        try {
            for (int j = 0; j < jsonArray_data.length(); j++) {
                JSONObject inside_jsonObject = jsonArray_data.getJSONObject(j);

                // Both sides are lowercased, so "CAR" matches "Cardiology", and an empty text is
                // contained in every name.
                if (inside_jsonObject.getString("service_name").toLowerCase().contains(text.toLowerCase())) {
                    ServicesModel servicesModel = new ServicesModel();
                    servicesModel.setService_name(inside_jsonObject.getString("service_name"));
                    temp.add(servicesModel);
                }
            }

            if (temp.size() > 0) {
                // A new adapter and layout manager are set on each call, so each keystroke
                // replaces the whole list rather than updating it.
                servicesAdapter = new ServicesAdapter(getApplicationContext(), temp);
                recyclerView.setAdapter(servicesAdapter);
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
            // A throw on any entry ends the loop, so matches already collected in temp are never
            // shown.
            Log.e("e-->", "filter-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }
    }
}
