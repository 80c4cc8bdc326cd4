/*
 * Lists the departments of one hospital and lets the user search them and open one. Setup reads
 * the saved token and the intent's "from" value and wires the views, swipe-to-refresh and search
 * box. Then fetch_data asks the API for the hospital's departments. The reply comes as a raw
 * string and is parsed by hand into the shared jsonArray_data. populateRecycler turns that array
 * into DepartmentModel rows for a new DepartmentAdapter. Each search edit re-reads the same stored
 * array through filter and swaps in another adapter. Pull-to-refresh repeats the fetch, and every
 * response or failure path stops the refresh spinner.
 */
package com.belratec.medq.Departments;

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

public class DepartmentListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    TextView tv_page_title;
    RelativeLayout placeholder_nodata;
    TextView tv_no_data;
    ImageView iv_no_data;
    private ProgressBar progressBar;
    TextView tv_page_sub_title;
    LinearLayout ll_content;
    DepartmentAdapter departmentAdapter;
    EditText et_search;
    /**
     * Raw departments from the last successful fetch; filter searches this array, so before any
     * fetch succeeds it is empty and every search shows the placeholder.
     */
    JSONArray jsonArray_data;
    /**
     * Falls back to the literal "token" when nothing is saved.
     */
    String token = "";
    /**
     * Stays empty when the intent has no "from" extra; it is only handed on to each adapter.
     */
    String from="";

    SwipeRefreshLayout swipe_refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_departments_list);

        // Keeps the keyboard closed on launch even though the screen has a search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initial_setup();

        // When offline nothing is fetched; the user must pull to refresh once connected.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initial_setup() {

        SharedPreferences prefs = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        token = prefs.getString("token", "token");

        if (getIntent().hasExtra("from")){
            from = getIntent().getStringExtra("from");
        }

        jsonArray_data = new JSONArray();

        // This flag is required for setStatusBarColor below to take effect.
        getWindow().addFlags  (WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));

        progressBar = findViewById(R.id.progressBar);
        // Swaps the bar's default indeterminate spinner for the SpinKit pulse animation.
        Sprite multiplePulse = new MultiplePulse();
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
        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                // The refresh gesture has already turned the spinner on; fetch_data is skipped
                // here, so it must be turned off by hand or it would spin forever.
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        tv_page_title.setText("Departments");
        tv_page_sub_title.setText("Choose a Departments");

        recyclerView = findViewById(R.id.recyclerView);
        et_search = findViewById(R.id.et_search);

        et_search.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, so each keystroke rebuilds the list from jsonArray_data.
                filter(editable.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {

                // Pull-to-refresh is enabled only after a fling with no horizontal velocity while
                // connected. A sideways fling disables it, and it stays disabled until such a
                // fling happens again.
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

    /**
     * Its View parameter matches the signature a layout onClick attribute requires.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    private void fetch_data() {

        // Every branch of both callbacks below turns this spinner off again.
        swipe_refresh.setRefreshing(true);

        // The scalars converter delivers the body as a plain String, which is then parsed with
        // org.json instead of mapped to objects.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        // The hospital comes from the launching intent; getStringExtra gives null if that extra is
        // absent.
        Call<String> call = api.getDepartmentsByHospital(getIntent().getStringExtra("hospital_id"), token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                if (response.isSuccessful()) {

                    // A successful reply with no body changes no views; only the spinner handling
                    // below runs.
                    if (response.body() != null) {

                        try {

                            // Expects {"status", "message", "data": {"departments": [...]}}. A
                            // missing key throws, which the catch below only logs, leaving the
                            // views as they were.
                            JSONObject jsonObject = new JSONObject(response.body());

                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // Only "0" and "1" are handled; any other status changes nothing on
                            // screen.
                            if (status.equals("0")) {
                                //error case
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                //success case
                                JSONObject jsonObject_data = jsonObject.getJSONObject("data");

                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);

                                jsonArray_data = new JSONArray();
                                // Replacing the stored array means later searches run against the
                                // fresh list.
                                jsonArray_data = jsonObject_data.getJSONArray("departments");

                                populateRecycler(jsonArray_data);
                            }

                        } catch (Exception ee) {
                            Log.e("ee-->", ee.toString());
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                // Runs after every branch above, including parse errors and null bodies, so the
                // spinner and progress bar never stay on after a reply.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures get the same empty-state placeholder as an
                // unsuccessful HTTP reply.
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

    private void populateRecycler(JSONArray jsonArray) {

        ArrayList<DepartmentModel> dataModelArrayList = new ArrayList<>();

        try {

            for (int j = 0; j < jsonArray.length(); j++) {

                DepartmentModel departmentModel = new DepartmentModel();
                // Each entry must have "id" and "department_name"; one bad entry throws and sends
                // the whole list to the placeholder instead of skipping it.
                JSONObject inside_jsonObject = jsonArray.getJSONObject(j);
                departmentModel.setId(inside_jsonObject.getString("id"));
                departmentModel.setDepartment_name(inside_jsonObject.getString("department_name"));

                dataModelArrayList.add(departmentModel);
            }

            // An empty departments array shows the placeholder rather than a blank list.
            if (dataModelArrayList.size() > 0) {

                // A fresh adapter also resets the row animation, so rows animate in again after
                // each refresh.
                departmentAdapter = new DepartmentAdapter(getApplicationContext(), dataModelArrayList, progressBar,from);
                recyclerView.setAdapter(departmentAdapter);
                // A grid with span count 1 lays the rows out as a single column.
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(manager);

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
     * Rebuilds the list from the stored raw array instead of the current adapter, so clearing the
     * text restores every department. Because contains("") is true, empty text matches every row.
     */
    private void filter(String text) {
        ArrayList<DepartmentModel> temp = new ArrayList();
        try {


            for (int j = 0; j < jsonArray_data.length(); j++) {

                DepartmentModel departmentModel = new DepartmentModel();
                JSONObject inside_jsonObject = jsonArray_data.getJSONObject(j);

                // Case-insensitive substring match: typing "card" matches "Cardiology" because
                // both sides are lowercased with the default locale.
                if (inside_jsonObject.getString("department_name").toLowerCase().contains(text.toLowerCase())) {
                    departmentModel.setId(inside_jsonObject.getString("id"));
                    departmentModel.setDepartment_name(inside_jsonObject.getString("department_name"));
                    temp.add(departmentModel);
                }
            }

            // No match hides the list and shows the no-data placeholder.
            if (temp.size() > 0) {

                // A new adapter is built on every keystroke, so the matching rows replay their
                // entry animation.
                departmentAdapter = new DepartmentAdapter(getApplicationContext(), temp, progressBar,from);
                recyclerView.setAdapter(departmentAdapter);
                GridLayoutManager manager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(manager);

                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.VISIBLE);
                placeholder_nodata.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }

        } catch (JSONException e) {
            // Logged under the populateRecycler tag.
            Log.e("e-->", "populateRecycler-->" + e.toString());
            ll_content.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            placeholder_nodata.setVisibility(View.VISIBLE);
        }

    }


}
