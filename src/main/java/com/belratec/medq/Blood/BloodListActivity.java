/*
 * Lists blood banks and blood donors under two tabs, filtered by a blood-group chip. Each change
 * to a chip, each pull-to-refresh and each online start calls fetch_data. It sends the saved token
 * and the filter code, either "1" to "8" or "All". A status "1" reply puts the two arrays into
 * ja_one and ja_two, and setupViewPagerData rebuilds the pager from them. chips_handler and
 * initial_setup must run before any fetch, because the response code uses chipGroup, swipe_refresh
 * and the token.
 */
package com.belratec.medq.Blood;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.chip.ChipGroup;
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

public class BloodListActivity extends AppCompatActivity {

    String token = "";
    TextView tv_page_title, tv_page_sub_title;
    private ProgressBar progressBar;
    SwipeRefreshLayout swipe_refresh;
    LinearLayout ll_content;
    RelativeLayout placeholder_nodata;
    ImageView iv_no_data;
    TextView tv_no_data;
    ChipGroup chipGroup;
    /**
     * Holds the filter sent to the server: "1" to "8" for chips 1 to 8, or "All". It stays empty
     * if the activity starts offline and no chip is picked.
     */
    String sel_blood_chip = "";
    JSONArray jsonArray_bloodbank_list, jsonArray_blooddonor_list;
    /**
     * ja_one holds the bank list and ja_two the donor list, in that order, from the most recent
     * successful reply.
     */
    JSONArray ja_one, ja_two;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_list);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        chips_handler();
        initial_setup();

        // When the device is offline, nothing is requested and the content stays as the layout
        // defines it until a refresh or a chip change.
        if (NetworkCheck.isConnect(BloodListActivity.this)) {
            sel_blood_chip = "All";
            fetch_data();
        }

    }

    private void initial_setup() {

        // If nothing is stored, the literal "token" is sent as the token.
        token = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).getString("token", "token");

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
        swipe_refresh.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_green_light, android.R.color.holo_orange_light);
        // Checks connectivity directly because the layout starts the spinner on the pull. Offline,
        // the spinner must be stopped here. Online, the filter is reset to "All" and fetch_data
        // stops the spinner when the reply arrives.
        swipe_refresh.setOnRefreshListener(() -> {
            try {
                ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();

                if (!isConnected) {
                    Toast.makeText(getApplicationContext(), "Please connect to Network", Toast.LENGTH_SHORT).show();
                    swipe_refresh.setRefreshing(false);
                } else {
                    chipGroup.clearCheck();
                    sel_blood_chip = "All";
                    fetch_data();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        tv_page_title.setText("Blood Bank / Donor");
        tv_page_sub_title.setText("Explore");

        initViewPagerComponents();
    }

    public void chips_handler() {
        chipGroup = findViewById(R.id.chip_group_one);

        // Runs on every check change. The checked chip ID is mapped to a code, and no checked chip
        // (for example after clearCheck) gives "All". Example: checking chip3 sets "3" and, if
        // online, refetches.
        chipGroup.setOnCheckedChangeListener((group, checkedId) -> {

            if (group.getCheckedChipId() == R.id.chip1) {
                sel_blood_chip = "1";
            } else if (group.getCheckedChipId() == R.id.chip2) {
                sel_blood_chip = "2";
            } else if (group.getCheckedChipId() == R.id.chip3) {
                sel_blood_chip = "3";
            } else if (group.getCheckedChipId() == R.id.chip4) {
                sel_blood_chip = "4";
            } else if (group.getCheckedChipId() == R.id.chip5) {
                sel_blood_chip = "5";
            } else if (group.getCheckedChipId() == R.id.chip6) {
                sel_blood_chip = "6";
            } else if (group.getCheckedChipId() == R.id.chip7) {
                sel_blood_chip = "7";
            } else if (group.getCheckedChipId() == R.id.chip8) {
                sel_blood_chip = "8";
            } else {
                sel_blood_chip = "All";
            }

            Log.e("sel_blood_chip--group", "-->" + sel_blood_chip);
            if (NetworkCheck.isConnect(getApplicationContext())) {
                fetch_data();
            }

        });

    }

    private void initViewPagerComponents() {
        // Two tabs, donors first, so the tab count passed to ViewPagerAdapter is 2.
        String titles[] = new String[]{"Blood Donors", "Blood Banks"};

        tabLayout = findViewById(R.id.tab_layout);

        for (int i = 0; i < titles.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(
                    titles[i]));
        }

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

    }

    /**
     * Precondition: ja_one and ja_two must be set, or the log lines throw. Each call builds a new
     * adapter and replaces the page listener and tab listener of the call before.
     */
    private void setupViewPagerData() {
        viewPager = findViewById(R.id.view_pager);

        Log.e("bank-->", "-->" + ja_one.toString());
        Log.e("donor-->", "-->" + ja_two.toString());

        ViewPagerAdapter mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount(), 1, swipe_refresh, ja_one, ja_two);

        viewPager.setAdapter(mAdapter);
        // A new adapter starts on the first page, so the pager goes back to the selected tab.
        viewPager.setCurrentItem(tabLayout.getSelectedTabPosition());

        viewPager.clearOnPageChangeListeners();
        // With both listeners in place, swiping the pager updates the tab strip and tapping a tab
        // moves the pager.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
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

    /**
     * Builds a Retrofit client for each call. The scalars converter hands the body back as a raw
     * String, which is then parsed here with org.json. The refresh spinner is turned on before the
     * request and turned off in every reply and failure path.
     */
    private void fetch_data() {

        swipe_refresh.setRefreshing(true);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<String> call = api.bloodbank_list(token, sel_blood_chip);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                // Outcomes: a non-2xx reply shows the placeholder. A 2xx reply with a null body
                // only stops the spinner. Status "0" shows a toast and the placeholder. Status "1"
                // fills the tabs. Any other status leaves the views as they are.
                if (response.isSuccessful()) {

                    if (response.body() != null) {

                        try {
                            JSONObject jsonObject = new JSONObject(response.body());

                            // getString throws JSONException when a key is missing. The catch
                            // below only logs it, so the screen keeps its previous content.
                            String status = jsonObject.getString("status");
                            String message = jsonObject.getString("message");

                            if (status.equals("0")) {
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                                placeholder_nodata.setVisibility(View.VISIBLE);
                                ll_content.setVisibility(View.GONE);
                                chipGroup.clearCheck();

                            } else if (status.equals("1")) {
                                // "data" must hold both "bloodbank_list" and "donor_list". If
                                // either is missing, the code throws before setupViewPagerData,
                                // and the old pager stays.
                                JSONObject jsonObject_data = jsonObject.getJSONObject("data");

                                jsonArray_bloodbank_list = new JSONArray();
                                jsonArray_bloodbank_list = jsonObject_data.getJSONArray("bloodbank_list");

                                jsonArray_blooddonor_list = new JSONArray();
                                jsonArray_blooddonor_list = jsonObject_data.getJSONArray("donor_list");

                                ja_one = new JSONArray();
                                ja_two = new JSONArray();
                                ja_one = jsonArray_bloodbank_list;
                                ja_two = jsonArray_blooddonor_list;

                                // The pager is rebuilt before the content is shown, so ll_content
                                // never appears with old arrays after a successful reply.
                                setupViewPagerData();
                                ll_content.setVisibility(View.VISIBLE);
                                placeholder_nodata.setVisibility(View.GONE);

                            }

                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }

                    }

                } else {
                    ll_content.setVisibility(View.GONE);
                    placeholder_nodata.setVisibility(View.VISIBLE);
                    chipGroup.clearCheck();
                }

                // This is outside the try, so parse errors still stop the spinner.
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
                chipGroup.clearCheck();

            }
        });

    }

    /**
     * Bound from the layout's back control; it behaves the same as the system back action.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

}
