/*
 * Loads the hospitals, doctors and clinics for the speciality id passed as the "sp_id" intent
 * extra and shows them in three tabs. onCreate runs initial_setup first, which reads the stored
 * token, wires the views, the pull-to-refresh listener and the three tabs. Only after that does it
 * call fetch_data, when the network check passes. fetch_data posts an asynchronous Retrofit call
 * that returns plain text. When the status is "1", it splits the "data" object into three arrays
 * and calls setupViewPagerData. That method builds a fresh ViewPagerAdapter over those arrays and
 * links the tabs and pager, using the tabLayout that initial_setup created.
 */
package com.belratec.medq.Speciality;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.tabs.TabLayout;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.Helpers;
import com.belratec.medq.Utils.NetworkCheck;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SpecialityDoctorAndHospitalListActivity extends AppCompatActivity {

    TextView tv_page_title,tv_page_sub_title;
    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_no_data;

    SwipeRefreshLayout swipe_refresh;

    /**
     * Filled from shared preferences in initial_setup, falling back to the literal "token" when
     * nothing is stored, and sent with each list request.
     */
    String token="";

    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * Each field holds the array parsed from "data" in the latest successful response.
     */
    JSONArray jsonArray_hospital_list,jsonArray_doctor_list,jsonArray_clinic_list;

    /**
     * Point to the same arrays as the list fields above and are the ones handed to the pager
     * adapter. They stay null until a response with status "1" arrives.
     */
    JSONArray ja_one,ja_two,ja_three;

    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speciality_doctor_and_hopsital_list);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before fetch_data, because the response handler uses swipe_refresh, the
        // placeholder views and tabLayout, which are set up here.
        initial_setup();
        if(NetworkCheck.isConnect(getApplicationContext())){
            fetch_data();
        }
        else{
            Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
        }
    }

    private void initial_setup() {
        SharedPreferences preferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        token = preferences.getString("token", "token");

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));


        progressBar=findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        // MultiplePulse from SpinKit replaces the bar's default indeterminate animation.
        progressBar.setIndeterminateDrawable(multiplePulse);


        tv_page_title=findViewById(R.id.tv_page_title);
        tv_page_sub_title=findViewById(R.id.tv_page_sub_title);

        ll_content=findViewById(R.id.ll_content);
        placeholder_nodata=findViewById(R.id.placeholder_nodata);
        iv_no_data=findViewById(R.id.iv_nodata);
        tv_no_data=findViewById(R.id.tv_nodata);


        swipe_refresh = findViewById(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light);

        // When offline, fetch_data is skipped and no callback will clear the refresh spinner, so
        // it is stopped here directly.
        swipe_refresh.setOnRefreshListener(() -> {
            if(NetworkCheck.isConnect(getApplicationContext())){
                fetch_data();
            }
            else{
                swipe_refresh.setRefreshing(false);
                Toast.makeText(getApplicationContext(), NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        tv_page_title.setText("Doctor / Hospital");
        tv_page_sub_title.setText("Explore");
        // Creates the three tab headers now. The pager is bound to them only once data arrives.
        initViewPagerComponents();
    }

    private void initViewPagerComponents() {

        //TAB TITLE
        String[] tab_titles = new String[]{
                "Hospital",
                "Doctor",
                "Clinic"
        };
        //INITIALIZE TAB LAYOUT
        tabLayout = findViewById(R.id.tab_layout);

        // ADD TAB TO TAB LAYOUT DYNAMICALLY
        for (String tab_title : tab_titles) {
            tabLayout.addTab(tabLayout.newTab().setText(tab_title));
        }

        // GRAVITY_FILL spreads the three tabs across the full width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    private void setupViewPagerData() {
        //INITIALIZE VIEW PAGER
        viewPager = findViewById(R.id.view_pager);

        // These dereference ja_one to ja_three, which is safe here only because the single caller
        // assigns them just before.
        Log.e("hospital-->","-->"+ja_one.toString());
        Log.e("doctor-->","-->"+ja_two.toString());
        Log.e("clinic-->","-->"+ja_three.toString());

        //CREATE AN ADAPTER CLASS
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(),
                tabLayout.getTabCount(),
                FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT,
                swipe_refresh,
                ja_one,
                ja_two,
                ja_three,
                progressBar);

        // SET ADAPTER TO VIEW PAGER
        viewPager.setAdapter(viewPagerAdapter);

        // SET VIEW PAGER LISTENER (each load replaces the listeners of the one before)
        viewPager.clearOnPageChangeListeners();
        tabLayout.clearOnTabSelectedListeners();
        // Swiping the pager moves the selected tab to match.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        // SET LISTENER FOR EACH TAB
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tapping a tab scrolls the pager to the page with the same index.
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void fetch_data() {
        // Turns the spinner on for both the first load and pull-to-refresh; both callbacks turn it
        // off again.
        swipe_refresh.setRefreshing(true);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        // Retrofit generates the Api implementation. The scalars converter lets the response body
        // arrive as a raw String, which is parsed by hand below.
        Api api = retrofit.create(Api.class);

        // If the "sp_id" extra is absent, getStringExtra returns null and that null is passed as
        // the first argument.
        Call<String> call = api.getDoctorHospitalListBySpecialization(getIntent().getStringExtra("sp_id"),"","",token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->","-->"+call.request());
                Log.e("response-->","-->"+response.body());
                // isSuccessful is true for HTTP codes from 200 to 299. Other codes show the
                // placeholder without reading the body.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            // Status is compared as text. A value other than "0" or "1" matches
                            // neither branch and leaves the screen as it was.
                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);

                            } else if (status.equals("1")) {
                                // getJSONObject and getJSONArray throw when a key is missing. The
                                // catch below then only logs, so the previous pager stays on
                                // screen.
                                JSONObject jobjectResponse = jsonObject.getJSONObject("data");

                                jsonArray_hospital_list=new JSONArray();
                                jsonArray_hospital_list=jobjectResponse.getJSONArray("hospital_list");

                                jsonArray_doctor_list=new JSONArray();
                                jsonArray_doctor_list=jobjectResponse.getJSONArray("doctor_list");

                                jsonArray_clinic_list=new JSONArray();
                                jsonArray_clinic_list=jobjectResponse.getJSONArray("clinic_list");

                                ja_one=new JSONArray();
                                ja_two=new JSONArray();
                                ja_three=new JSONArray();

                                ja_one=jsonArray_hospital_list;
                                ja_two=jsonArray_doctor_list;
                                ja_three=jsonArray_clinic_list;

                                // Called only after ja_one to ja_three are assigned, which
                                // setupViewPagerData needs for its logging and adapter.
                                setupViewPagerData();
                                ll_content.setVisibility(View.VISIBLE);
                                placeholder_nodata.setVisibility(View.GONE);
                            }
                        } catch (Exception ee) {
                            Log.e("ee-->",ee.toString());
                        }
                    }
                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                }

                // Runs after every outcome of a completed response, including parse failures, so
                // the spinner always stops.
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                // INVISIBLE rather than GONE hides the bar but keeps its space in the layout.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Called for network errors or an exception while building the request or reading
                // the response. The no-data placeholder replaces the content.
                Log.e("tttt-->","-->"+t.toString());
                if (swipe_refresh.isRefreshing()) {
                    swipe_refresh.setRefreshing(false);
                }
                progressBar.setVisibility(View.INVISIBLE);
                ll_content.setVisibility(View.GONE);
                placeholder_nodata.setVisibility(View.VISIBLE);
            }
        });

    }


    public void handleBackButton(View view) {
        // Delegates to the activity's default back handling.
        super.onBackPressed();
    }


}
