/*
 * Lists specializations fetched from the server in a two-column grid, with a search box that
 * filters them by name. It passes the caller's from value on to the adapter so that a tap opens
 * the matching next screen. onCreate runs initial_setup first, which reads the saved token and
 * from and wires the views, pull-to-refresh and search; fetch_data then needs both the token and
 * the refresh view. fetch_data stores the raw specializations array in jsonArray_data and hands it
 * to populateRecycler, and filter rebuilds the list from that same stored array on every text
 * change. In the doctor flows a single result replaces this screen with the doctor list.
 */
package com.belratec.medq.Specialization;

import android.content.Intent;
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
import com.belratec.medq.Doctors.DoctorsAtHomeListActivity;
import com.belratec.medq.Doctors.DoctorsListActivity;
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

public class SpecializationListActivity extends AppCompatActivity {

    SpecializationAdapter specializationAdapter;
    /**
     * Falls back to the literal "token" when no token is saved, so a request is still sent and the
     * server decides the outcome.
     */
    String token = "";
    String from="";
    TextView tv_nodata;
    RelativeLayout placeholder_nodata,rl_whole;
    SwipeRefreshLayout swipe_refresh;
    private ProgressBar progressBar;
    /**
     * Last specializations array taken from a response; filter searches it. Until a fetch succeeds
     * it stays empty, so typing before then shows the no-data placeholder.
     */
    JSONArray jsonArray_data;
    TextView tv_page_title,tv_page_sub_title;
    LinearLayout ll_content;
    ImageView iv_nodata;
    private RecyclerView recyclerView;
    EditText et_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_specialization_list);
        // Keeps the soft keyboard hidden when the screen opens, even though the screen has a
        // search field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rl_whole =findViewById(R.id.rl_whole);
        initial_setup();
        // Without a connection no request is sent; the user can retry with pull-to-refresh, which
        // checks the connection again.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            fetch_data();
        } else {
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }


    private void initial_setup() {
        SharedPreferences sh = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        token = sh.getString("token", "token");
        if (getIntent().hasExtra("from")) {
            // If the extra is absent, from stays empty, which matches none of the adapter's
            // targets, so taps on cells do nothing.
            from = getIntent().getStringExtra("from");
        }
        jsonArray_data = new JSONArray();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        progressBar =  findViewById(R.id.progressBar);
        MultiplePulse multiplePulse =  new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
        tv_page_title=findViewById(R.id.tv_page_title);
        tv_page_sub_title=findViewById(R.id.tv_page_sub_title);
        ll_content =findViewById(R.id.ll_content);
        placeholder_nodata =findViewById(R.id.placeholder_nodata);
        iv_nodata=findViewById(R.id.iv_nodata) ;
        tv_nodata=findViewById(R.id.tv_nodata) ;
        swipe_refresh =  findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);

        swipe_refresh.setOnRefreshListener(() -> {
            if (NetworkCheck.isConnect(getApplicationContext())) {
                fetch_data();
            } else {
                // The refresh gesture has already turned the spinner on, and no request will end
                // it, so it is stopped here.
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });


        tv_page_title.setText("Specialisation");
        tv_page_sub_title.setText("Choose a Specialisation");
        recyclerView =  findViewById(R.id.recyclerView);
        et_search= findViewById(R.id.et_search);



        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including clearing the field. An empty query matches every
                // name and so restores the full list.
                filter(s.toString());
            }
        });


        // Pull-to-refresh is only enabled when the list is not being flung horizontally
        recyclerView.setOnFlingListener(new RecyclerView.OnFlingListener() {
            @Override
            public boolean onFling(int velocityX, int velocityY) {
                // A zero horizontal velocity means a purely vertical fling. Once a horizontal
                // fling or a lost connection turns pull-to-refresh off, it stays off until a later
                // vertical fling finds a connection.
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
                // Returning false lets the RecyclerView carry out its normal fling as well.
                return false;
            }
        });
    }


    /**
     * Builds a fresh Retrofit client on each call with the scalars converter, so the body arrives
     * as a raw String and is parsed here with org.json. Both the success and failure callbacks end
     * the refresh spinner and hide the progress bar.
     */
    private void fetch_data() {
        swipe_refresh.setRefreshing(true);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(ScalarsConverterFactory.create()).build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.getSpecialization(token);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // getString throws if status or message is missing. That lands in the
                            // catch below, which only logs, so the visible views stay as they
                            // were.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);
                            // Only 0 and 1 are handled; any other status changes nothing but the
                            // spinners.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                placeholder_nodata.setVisibility(View.VISIBLE);

                                ll_content.setVisibility(View.GONE);
                            } else if (status.equals("1")) {
                                JSONObject jsonObject_data = jsonObject.getJSONObject("data");
                                Log.e("jsonObject_data-->", "-->" + jsonObject_data);
                                jsonArray_data=new JSONArray();
                                // If specializations is missing, this throws after the previous
                                // line has already emptied the stored array, so a later search
                                // finds nothing. If data itself is missing, the line above throws
                                // first and the earlier array is kept.
                                jsonArray_data = jsonObject_data.getJSONArray("specializations");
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

                // Both outcomes of the response reach this point, so the indicator is cleared
                // whether or not the body was usable.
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
     * id and specialist_name are read with getString, so a single entry missing either one throws
     * and the whole list is dropped in favour of the placeholder. The icon and is_active fields
     * use optString and become empty strings when absent.
     */
    private void populateRecycler(JSONArray jsonArray) {
        ArrayList<SpecializationModel> dataModelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                SpecializationModel model = new SpecializationModel();
                JSONObject object = jsonArray.getJSONObject(i);
                model.setId(object.getString("id"));
                model.setSpecialist_name(object.getString("specialist_name"));
                model.setSpecialist_icon(object.optString("specialist_icon"));
                model.setIs_active(object.optString("is_active"));
                dataModelArrayList.add(model);
            }
            if (dataModelArrayList.size() > 0) {
                // A single specialization skips the selection screen for the doctor flows; the
                // other flows show it in the grid. finish() removes this screen, so Back from the
                // doctor list does not return to a one-item grid.
                if(dataModelArrayList.size()==1 && (from.equals("doctor") || from.equals("doctor_at_home"))){
                    if(from.equals("doctor")){
                        Intent intent = new Intent(getApplicationContext(), DoctorsListActivity.class);
                        intent.putExtra("specializationModel", dataModelArrayList.get(0));
                        intent.putExtra("from", "specialization");
                        startActivity(intent);
                        finish();
                    }else if(from.equals("doctor_at_home")){
                        Intent intent = new Intent(getApplicationContext(), DoctorsAtHomeListActivity.class);
                        intent.putExtra("specializationModel", dataModelArrayList.get(0));
                        intent.putExtra("from", "specialization");
                        startActivity(intent);
                        finish();
                    }

                }else {
                    // Each population makes a new adapter and a new two-column grid layout
                    // manager. The adapter gets the application context, which is why it adds the
                    // new-task flag when it starts screens.
                    specializationAdapter = new SpecializationAdapter(getApplicationContext(), dataModelArrayList, progressBar, from);
                    recyclerView.setAdapter(specializationAdapter);
                    recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
                    recyclerView.setVisibility(View.VISIBLE);
                    ll_content.setVisibility(View.VISIBLE);

                    placeholder_nodata.setVisibility(View.GONE);
                }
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
     * Rebuilds the list from jsonArray_data, keeping entries whose name contains the text with
     * case ignored; for example "card" keeps "Cardiology" but not "Neurology". Unlike
     * populateRecycler, it never skips ahead on a single match, so a one-item grid is shown.
     */
    private void filter(final String text) {

            ArrayList<SpecializationModel> dataModelArrayList = new ArrayList<>();
            try {
                for (int i = 0; i < jsonArray_data.length(); i++) {
                    SpecializationModel model = new SpecializationModel();
                    JSONObject object = jsonArray_data.getJSONObject(i);
                    if (object.getString("specialist_name").toLowerCase().contains(text.toLowerCase())) {
                        // adding object to main List
                        model.setId(object.getString("id"));
                        model.setSpecialist_name(object.getString("specialist_name"));
                        model.setSpecialist_icon(object.optString("specialist_icon"));
                        model.setIs_active(object.optString("is_active"));
                        dataModelArrayList.add(model);
                    }
                }
                if (dataModelArrayList.size() > 0) {
                    specializationAdapter = new SpecializationAdapter(getApplicationContext(), dataModelArrayList, progressBar, from);
                    recyclerView.setAdapter(specializationAdapter);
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
     * Delegates to the default back handling, so this view closes the screen the same way the
     * system Back does.
     */
    public void handleBackButton(View v) {
        super.onBackPressed();
    }
}
