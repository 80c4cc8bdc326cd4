/*
 * Builds the home dashboard screen. It wires the navigation drawer, notification icon,
 * pull-to-refresh and search box, then fills a fixed grid of service tiles and a horizontal list
 * of top doctors fetched from the server. Login state is read from shared preferences at each
 * check. For a logged-in user it also loads profile data, registers a push token, shows the doctor
 * portal entry for role "3", and creates a referral short link when the server returns none.
 * Retrofit callbacks and delayed handlers share the fields token, role_id, fb_token, myLink and
 * invitedid, and onAttach must have set mContext before anything else runs.
 */
package com.belratec.medq.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.an.deviceinfo.location.DeviceLocation;
import com.an.deviceinfo.location.LocationInfo;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.Activities.MainActivity;
import com.belratec.medq.Activities.NotiListActivity;
import com.belratec.medq.Adapters.MenuAdapter;
import com.belratec.medq.Doctors.DoctorSchedulePanel.ScheduleHomeListActivity;
import com.belratec.medq.Doctors.DoctorsAdapter_dash;
import com.belratec.medq.Doctors.DoctorsModel;
import com.belratec.medq.JSONSchemas.StatusSchema;
import com.belratec.medq.Models.MenuModel;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.MyAppUtils;
import com.belratec.medq.Utils.NetworkCheck;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import static com.belratec.medq.Utils.Helpers.SHARED_PREF;

public class DashFragment extends Fragment {
    /**
     * Request code passed to startResolutionForResult when the location settings check needs the
     * user to change a setting.
     */
    private static final int REQUEST_CHECK_SETTINGS = 214;
    private static final String TAG = "Dash";
    /**
     * Auth token sent with the doctor list and dashboard calls. It is empty until loggedInView
     * reads it, so the first top_doctor_list call from onCreateView goes out with an empty token.
     */
    String token = "";
    /**
     * Role read in loggedInView and compared with "3" in handle_portal_menu; empty for logged-out
     * users.
     */
    String role_id = "";
    /**
     * Firebase instance-ID token; add_notification_token is called only after this is set to a
     * non-empty value.
     */
    String fb_token = "";
    ImageView iv_noti;
    SwipeRefreshLayout srl;
    private ProgressBar progressBar;
    RelativeLayout signInPlaceholder, homePageLayout;
    Button signInButton;
    ImageView displayImageView;
    TextView userName;
    private RecyclerView recyclerViewForMenu = null;
    RecyclerView recyclerViewForDoctors;
    EditText search_bar;
    LinearLayout ll_doctors;
    MenuAdapter menuAdapter;
    DoctorsAdapter_dash doctorsAdapterDash;
    TextView tv_loc, tv_hi;
    LinearLayout ll_portal_menu_doctor;
    LinearLayout ll_portal_doc1;
    /**
     * Address summary built by fetch_loc_info, with fields joined by " : ".
     */
    String location_info = "";
    /**
     * Result of the last successful GPS provider check, kept between calls so CheckGpsStatus can
     * return it when a lookup throws.
     */
    boolean gpsEnabled = false;
    LocationManager locationManager;
    /**
     * Full menu parsed by create_menu; filter_menu searches this array, so it must be assigned
     * before any text reaches the search bar.
     */
    JSONArray menu_jsonArray;
    /**
     * Short-link code used for sharing, taken from the dashboard data or produced by
     * createShortLink, and sent by updateReferrals.
     */
    private String myLink;
    /**
     * Context stored in onAttach; every preference read, toast and intent in this class goes
     * through it.
     */
    private Context mContext;
    private DrawerLayout dl;
    private ActionBarDrawerToggle drawerToggle;
    private NavigationView nv;
    /**
     * Referrer ID read from the "ref" preference inside the delayed task in
     * populateUserDataUserInfo and sent by updateReferrals.
     */
    private String invitedid;
    ImageView menu_analysis;

    /**
     * init must run first because create_menu and top_doctor_list use the refresh layout, recycler
     * views and progress bar it binds. The menu and doctor list load for every user, while the
     * dashboard call, push token and portal menu only start for a logged-in user.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dash_fragment, container, false);

        init(view);
        create_menu();
        top_doctor_list();

        if (isLoggedIn()) {
            loggedInView();
        } else {
            loggedOutView();
        }

        return view;
    }

    /**
     * Binds every view and installs its listeners. Drawer items depend on the login state at
     * creation time: a logged-in user loses Login, a logged-out user loses Logout and Share, so
     * the switch below only sees items that are visible.
     */
    private void init(View view) {

        progressBar = view.findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);

        dl = view.findViewById(R.id.dl);
        drawerToggle = new ActionBarDrawerToggle(getActivity(), dl, R.string.open, R.string.close);

        dl.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        nv = view.findViewById(R.id.nv);
        if (isLoggedIn()) {
            nv.getMenu().findItem(R.id.nav_item_login).setVisible(false);
        } else {
            nv.getMenu().findItem(R.id.nav_item_logout).setVisible(false);
            nv.getMenu().findItem(R.id.nav_item_share).setVisible(false);
        }


        nv.setNavigationItemSelectedListener(
                menuItem -> {

                    // Any item tap toggles the drawer first, so the open drawer closes as the
                    // chosen action starts.
                    if (dl.isDrawerOpen(GravityCompat.START)) {
                        dl.closeDrawer(GravityCompat.START);

                    } else {
                        dl.openDrawer(GravityCompat.START);
                    }

                    switch (menuItem.getItemId()) {
                        case R.id.nav_item_logout:
                            // Logout wipes the whole preference file and restarts MainActivity, as
                            // done in clearAllTheSharedPreferencesValues.
                            clearAllTheSharedPreferencesValues();
                            break;

                        case R.id.nav_item_login:
                            startActivity(new Intent(mContext, LoginActivity.class));
                            break;

                        case R.id.nav_item_share:
                            Intent intentShareLayout = new Intent(Intent.ACTION_SEND);
                            intentShareLayout.setType("text/plain");
                            intentShareLayout.putExtra(Intent.EXTRA_SUBJECT, "");

                            // The share text is the app name plus a tagline; the link is appended
                            // only if the preference read succeeds.
                            String sharemessage = " " + AccountFragment.getApplicationName(mContext) + " - Find your desired specialist";

                            try {
                                SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
                                // With no stored link code, the fallback value "default" becomes
                                // the code appended to the link prefix.
                                String dynamic_link = sharedPreferences.getString("com.belratec.medqlink", "default");
                                String complete_link = "https://app.example/link/" + dynamic_link;
                                sharemessage = sharemessage + "\n\n" + complete_link + "\n\n";
                            } catch (Exception e) {
                                Log.e("Exception-->", "-->" + e.toString());
                            }
                            intentShareLayout.putExtra(Intent.EXTRA_TEXT, sharemessage);
                            startActivity(Intent.createChooser(intentShareLayout, "Share Via"));
                            break;
                    }
                    return true;
                });

        menu_analysis = view.findViewById(R.id.menu_analysis);
        // The toolbar menu icon toggles the same drawer as the item listener above.
        menu_analysis.setOnClickListener(v -> {
            if (dl.isDrawerOpen(GravityCompat.START)) {
                dl.closeDrawer(GravityCompat.START);
            } else {
                dl.openDrawer(GravityCompat.START);
            }
        });

        iv_noti = view.findViewById(R.id.menu_noti);
        iv_noti.setVisibility(View.VISIBLE);
        // The icon is always shown here; check_noti only decides whether it also pulses.
        iv_noti.setOnClickListener(v -> startActivity(new Intent(getActivity(), NotiListActivity.class)));
        signInPlaceholder = view.findViewById(R.id.signInPlaceHolder);

        signInPlaceholder = view.findViewById(R.id.signInPlaceHolder);

        signInButton = view.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(v -> startActivity(new Intent(mContext, LoginActivity.class)));

        homePageLayout = view.findViewById(R.id.homePageLayout);
        displayImageView = view.findViewById(R.id.displayImageView);
        userName = view.findViewById(R.id.userName);
        tv_loc = view.findViewById(R.id.tv_loc);
        tv_loc.setVisibility(View.GONE);

        tv_hi = view.findViewById(R.id.tv_hi);
        recyclerViewForMenu = view.findViewById(R.id.recyclerViewForMenu);

        srl = view.findViewById(R.id.srl);
        srl.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_green_dark, android.R.color.holo_orange_dark);
        // Refresh reloads the doctors, menu and notification state only with a network connection.
        // create_menu clears the refreshing flag synchronously, so the spinner stops before the
        // doctor list response arrives. Offline, the spinner is stopped here and a toast is shown
        // instead.
        srl.setOnRefreshListener(() -> {
            srl.setRefreshing(true);
            if (NetworkCheck.isConnect(mContext)) {
                top_doctor_list();
                create_menu();
                check_noti();
            } else {
                srl.setRefreshing(false);
                Toast.makeText(mContext, NetworkCheck.message(), Toast.LENGTH_SHORT).show();
            }
        });

        ll_doctors = view.findViewById(R.id.ll_doctors);
        // Hidden until populateDoctorList has parsed a response, so a failed request leaves no
        // empty doctor section on screen.
        ll_doctors.setVisibility(View.GONE);
        recyclerViewForDoctors = view.findViewById(R.id.recyclerViewForDoctors);

        search_bar = view.findViewById(R.id.search_bar);
        search_bar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            // Each edit re-filters the menu with the whole current text; clearing the box passes
            // an empty query, which matches every name because String.contains returns true for an
            // empty argument.
            @Override
            public void afterTextChanged(Editable editable) {
                String word_to_filter = editable.toString();
                filter_menu(word_to_filter);
            }
        });


        ll_portal_menu_doctor = view.findViewById(R.id.ll_portal_menu_doctor);
        ll_portal_doc1 = view.findViewById(R.id.ll_portal_doc1);

    }


    /**
     * Roles other than "3" get no click listener, and the portal layout keeps the visibility it
     * had after inflation.
     */
    private void handle_portal_menu() {
        // Role "3" gets the doctor portal menu
        if (role_id.equals("3")) {
            ll_portal_menu_doctor.setVisibility(View.VISIBLE);

            ll_portal_doc1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the doctor's schedule list screen.
                    startActivity(new Intent(mContext, ScheduleHomeListActivity.class));
                }
            });
        }
    }

    /**
     * token and role_id are read first because userDashboard and handle_portal_menu use them right
     * after.
     */
    private void loggedInView() {

        token = MyAppUtils.getAuthToken(mContext);
        role_id = MyAppUtils.getRoleID(mContext);
        Log.e("role_id-->", "-->" + role_id);

        userDashboard();
        check_noti();

        // The instance-ID request is asynchronous; fb_token is only set inside this listener, so
        // add_notification_token is called from here and never before the token exists. A failed
        // task is logged and no token is sent.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        Log.e("Dash", "getInstanceId failed", task.getException());
                        return;
                    }

                    fb_token = task.getResult().getToken();
                    if (!fb_token.equals("")) {
                        add_notification_token();
                    }
                });
        handle_portal_menu();
    }

    private void loggedOutView() {
    }

    /**
     * Fetches the top doctors, passing empty strings for the first two parameters and the current
     * token. The scalars converter delivers the body as a raw string that is parsed by hand. Only
     * status "1" fills the list; other statuses, parse errors and network failures just hide the
     * progress bar.
     */
    private void top_doctor_list() {
        progressBar.setVisibility(View.VISIBLE);
        //initializing the retrofit object
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        //creating the retrofit api service
        Api api = retrofit.create(Api.class);
        //calling the request
        api.doctor_list("", "", token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("top_doctor_list", "-->top_doctor_list");
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // getString throws when "status" is missing, which the catch below
                            // logs, leaving the doctor section unchanged.
                            if (jsonObject.getString("status").equals("1")) {

                                JSONObject data_obj = jsonObject.getJSONObject("data");
                                populateDoctorList(data_obj);

                            }
                        } catch (Exception e) {
                            Log.e("ee-->", "" + e.toString());
                        }
                    }
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Converts each entry of top_doctor_list into a DoctorsModel. Every field is read with
     * optString, so a missing key becomes an empty string instead of an exception. A missing
     * top_doctor_list array throws JSONException, which is logged, and the section stays as it
     * was.
     */
    private void populateDoctorList(JSONObject jsonObject) {
        ArrayList<DoctorsModel> doctorsModelArrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = jsonObject.getJSONArray("top_doctor_list");
            for (int i = 0; i < jsonArray.length(); i++) {
                DoctorsModel doctorsModel = new DoctorsModel();
                JSONObject elem = jsonArray.getJSONObject(i);

                doctorsModel.setId(elem.optString("id"));
                doctorsModel.setEmployee_id(elem.optString("employee_id"));
                doctorsModel.setHospital_id(elem.optString("hospital_id"));

                doctorsModel.setDepartment(elem.optString("department"));
                doctorsModel.setDesignation(elem.optString("designation"));
                doctorsModel.setSpecialist(elem.optString("specialist"));

                doctorsModel.setQualification(elem.optString("qualification"));
                doctorsModel.setWork_exp(elem.optString("work_exp"));
                doctorsModel.setName(elem.optString("name"));

                doctorsModel.setContact_no(elem.optString("contact_no"));
                doctorsModel.setEmail(elem.optString("email"));
                doctorsModel.setImage(elem.optString("image"));

                doctorsModel.setZoom_api_key(elem.optString("zoom_api_key"));
                doctorsModel.setZoom_api_secret(elem.optString("zoom_api_secret"));
                doctorsModel.setSpecialist_logo(elem.optString("specialist_logo"));

                doctorsModel.setLocation(elem.optString("location"));
                doctorsModel.setCharge(elem.optString("charge"));
                doctorsModel.setRating(elem.optString("rating"));

                doctorsModel.setUser_rating(elem.optString("user_rating"));
                doctorsModel.setUser_comment(elem.optString("user_comment"));
                doctorsModel.setOp_time(elem.optString("op_time"));

                doctorsModelArrayList.add(doctorsModel);
            }
            // An empty array still shows the section container but hides the list inside it.
            if (doctorsModelArrayList.size() > 0) {
                ll_doctors.setVisibility(View.VISIBLE);
                recyclerViewForDoctors.setVisibility(View.VISIBLE);

                // A new adapter and layout manager are installed on each load, replacing whatever
                // a previous refresh displayed.
                doctorsAdapterDash = new DoctorsAdapter_dash(mContext, doctorsModelArrayList);
                recyclerViewForDoctors.setAdapter(doctorsAdapterDash);
                recyclerViewForDoctors.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            } else {
                ll_doctors.setVisibility(View.VISIBLE);
                recyclerViewForDoctors.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Log.e("e-->", "populateDoctorList-->" + e.toString());
        }
    }

    /**
     * Loads the logged-in user's dashboard data with the current token. Like top_doctor_list, it
     * parses the raw string body itself and only acts on status "1".
     */
    private void userDashboard() {
        progressBar.setVisibility(View.VISIBLE);
        //initializing the retrofit object
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        //creating the retrofit api service
        Api api = retrofit.create(Api.class);
        //calling the request
        api.userDashboard(token).enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                Log.e("userDashboard-->", "call-->" + call.request());
                Log.e("userDashboard-->", "response-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body());
                            // status is read with optString here, so a missing status reads as
                            // empty and is treated as a failure instead of throwing.
                            if (jsonObject.optString("status").equals("1")) {

                                // A missing data or userdata object throws JSONException, caught
                                // below, so no profile data is shown or saved.
                                JSONObject data_obj = jsonObject.getJSONObject("data");
                                JSONObject userdata_obj = data_obj.getJSONObject("userdata");
                                Log.e("userdata-->", "-->" + userdata_obj.toString());
                                if (!userdata_obj.toString().equals("[]")) {
                                    populateUserDataUserInfo(userdata_obj);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", "" + e.toString());
                        }
                    }
                }
                // INVISIBLE hides the bar but keeps its layout space, unlike the GONE used by the
                // other callbacks.
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("t-->", "userDashboard-->" + t.toString());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Two separate try blocks: a failure setting the name or saving the profile does not stop the
     * link handling in the second block. The Handler is created on the calling thread, so the
     * delayed task also runs on that thread.
     */
    private void populateUserDataUserInfo(JSONObject jsonObject) {
        try {
            userName.setText(jsonObject.getString("name"));
            saveDataOnSharedPreference(jsonObject);
        } catch (Exception e) {
            Log.e("e-->", "populateUserDataUserInfo-->" + e.toString());
        }
        try {
            // A missing dynamic_link key throws here, which skips both storing the link and the
            // delayed link creation.
            myLink = "" + jsonObject.getString("dynamic_link");
            Log.e("myLinkFromUserdata-->", "-->" + myLink);

            SharedPreferences sharedPreferences;
            sharedPreferences = mContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("com.belratec.medqlink", myLink);
            // The server value is stored even when empty; createShortLink overwrites it once a new
            // code has been created.
            editor.apply();
            // Users without a dynamic link yet get one created after a short delay
            new Handler().postDelayed(() -> {
                // The referrer is read when the delayed task runs, one second after the dashboard
                // response. With no "ref" entry it is an empty string and is sent as such by
                // updateReferrals.
                invitedid = sharedPreferences.getString("ref", "");

                Log.e("Handler mylink=", "-->" + myLink);
                Log.e("Handler referer=", "-->" + invitedid);

                // Only an empty link from the server starts short-link creation, so an existing
                // code is reused and never replaced here.
                if (myLink.equals("")) {
                    Log.e("irah", "new user-creating link");
                    try {
                        // If user_id is missing, getString throws and no link is created.
                        createShortLink(jsonObject.getString("user_id"));
                    } catch (Exception e) {
                        Log.e("e-->", "refer-->" + e.toString());
                    }

                } else {
                    Log.e("irah", "old user");
                }
            }, 1000);

        } catch (Exception e) {
            Log.e("e-->", "refer-->" + e.toString());
        }

    }

    /**
     * Builds the fixed 20-entry menu from an inline JSON string, keeps it in menu_jsonArray for
     * filter_menu, and shows it. It also ends any pull-to-refresh spinner, since all its work is
     * synchronous.
     */
    private void create_menu() {
        String JSON = "[" +
                "{\"id\":1,\"name\":\"Doctors\",\"icon\":\"ic_menu_doctor\"}," +
                "{\"id\":2,\"name\":\"Hospitals\",\"icon\":\"ic_menu_hospital\"}," +
                "{\"id\":3,\"name\":\"Speciality\",\"icon\":\"ic_menu_speciality\"}," +
                "{\"id\":4,\"name\":\"Clinics\",\"icon\":\"ic_menu_clinics\"}," +
                "{\"id\":5,\"name\":\"Pharmacies\",\"icon\":\"ic_menu_pharmacy\"}," +
                "{\"id\":6,\"name\":\"Labs & Diagnosis\",\"icon\":\"ic_menu_lab\"}," +
                "{\"id\":7,\"name\":\"Emergency Contact\",\"icon\":\"ic_menu_emergency\"}," +
                "{\"id\":8,\"name\":\"Patient Care & Transport\",\"icon\":\"ic_menu_patient_care\"}," +
                "{\"id\":9,\"name\":\"Doctors Online Consultation\",\"icon\":\"ic_menu_doctor\"}," +
                "{\"id\":10,\"name\":\"Counselling Psychology\",\"icon\":\"ic_menu_counselling\"}," +
                "{\"id\":11,\"name\":\"medQ-Store\",\"icon\":\"ic_menu_med_q_store\"}," +
                "{\"id\":12,\"name\":\"medQ-LAB\",\"icon\":\"ic_menu_lab\"}," +
                "{\"id\":13,\"name\":\"Doctor @ Home\",\"icon\":\"ic_menu_doctor_at_home\"}," +
                "{\"id\":14,\"name\":\"Nurses @ Home\",\"icon\":\"ic_menu_nurse_at_home\"}," +
                "{\"id\":15,\"name\":\"Health Insurance\",\"icon\":\"ic_menu_health_insurance\"}," +
                "{\"id\":16,\"name\":\"medQ-Health Club\",\"icon\":\"ic_menu_health_club\"}," +
                "{\"id\":17,\"name\":\"medQ-Health Tips\",\"icon\":\"ic_menu_tips\"}," +
                "{\"id\":18,\"name\":\"Government Hospitals\",\"icon\":\"ic_menu_hospital\"}," +
                "{\"id\":19,\"name\":\"Blood\",\"icon\":\"ic_menu_blood\"}," +
                "{\"id\":20,\"name\":\"Pain & Palliative Care\",\"icon\":\"ic_menu_palliative\"}" +
                "]";
        // Assigning an empty array first means menu_jsonArray is never null even if parsing the
        // string throws.
        menu_jsonArray = new JSONArray();
        try {
            menu_jsonArray = new JSONArray(JSON);
            populateMenu(menu_jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (srl.isRefreshing()) {
            srl.setRefreshing(false);
        }
    }


    /**
     * Turns the menu array into MenuModel items and shows them in the grid. ids are read with
     * getString, which returns the numeric ids as text, so entry 1 gets menu ID "1".
     */
    private void populateMenu(JSONArray menuArray) {
        ArrayList<MenuModel> menuModelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < menuArray.length(); i++) {
                MenuModel menuModel = new MenuModel();
                JSONObject elem = menuArray.getJSONObject(i);
                menuModel.setMenuID(elem.getString("id"));
                menuModel.setMenu(elem.getString("name"));
                menuModel.setThumbnail(elem.getString("icon"));
                menuModelArrayList.add(menuModel);
            }
            if (menuModelArrayList.size() > 0) {
                menuAdapter = new MenuAdapter(mContext, menuModelArrayList);
                recyclerViewForMenu.setAdapter(menuAdapter);
                // Four columns: the 20 built-in entries fill five rows.
                recyclerViewForMenu.setLayoutManager(new GridLayoutManager(mContext, 4));
            } else {
                // Only reached with an empty array; the grid is hidden and stays hidden until
                // filter_menu finds matches, because this method never sets it visible again.
                Toast.makeText(mContext, "No subjects...", Toast.LENGTH_SHORT).show();
                recyclerViewForMenu.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Log.e("e-->", "populateMenu-->" + e.toString());
        }
    }

    /**
     * Copies profile fields into shared preferences for other screens. user_id, role_id, name and
     * phone use getString, so if any is missing the JSONException skips apply and none of the
     * values are saved; image uses optString and stores an empty string when absent.
     */
    private void saveDataOnSharedPreference(JSONObject user) {
        try {
            SharedPreferences userSharedPreference;
            SharedPreferences.Editor UserSharePreferenceEditor;
            userSharedPreference = mContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
            UserSharePreferenceEditor = userSharedPreference.edit();
            UserSharePreferenceEditor.putString("user_id", user.getString("user_id"));
            UserSharePreferenceEditor.putString("role_id", user.getString("role_id"));
            UserSharePreferenceEditor.putString("name", user.getString("name"));
            UserSharePreferenceEditor.putString("phone", user.getString("phone"));
            UserSharePreferenceEditor.putString("image", user.optString("image"));
            UserSharePreferenceEditor.apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears every key in the preference file, including loggedIn, the stored link code, the
     * new_noti flag and ref, then opens MainActivity with a "logout" extra.
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing MainActivity in the task.
     */
    private void clearAllTheSharedPreferencesValues() {
        SharedPreferences userSharedPreference;
        SharedPreferences.Editor UserSharePreferenceEditor;
        userSharedPreference = mContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        UserSharePreferenceEditor = userSharedPreference.edit();
        UserSharePreferenceEditor.clear();
        UserSharePreferenceEditor.apply();
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("logout", "logout");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Registers fb_token with the server. The auth token is read fresh from MyAppUtils instead of
     * the token field. The outcome is only logged; both callbacks hide the progress bar.
     */
    private void add_notification_token() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        //creating the retrofit api service
        Api api = retrofit.create(Api.class);
        api.add_notification_token(fb_token, MyAppUtils.getAuthToken(mContext)).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, @NonNull Response<String> response) {
                if (response.isSuccessful()) {

                    Log.e("onResponse-->", "add_notification_token success");
                } else {
                    Log.e("onResponse-->", "add_notification_token fail");
                }

                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, @NonNull Throwable t) {
                Log.e("onFailure--> ", "-->" + t.toString());
                progressBar.setVisibility(View.GONE);

            }


        });


    }

    /**
     * Reads the "new_noti" flag, defaulting to "new_noti_no" when absent. Only the exact value
     * "new_noti" makes the icon pulse, repeated ten times; the icon is made visible in both
     * branches. This method does not reset the flag.
     */
    public void check_noti() {
        try {
            SharedPreferences sharedPreferences = mContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
            String new_noti = sharedPreferences.getString("new_noti", "new_noti_no");
            Log.e("new_noti-->", "" + new_noti);
            if (new_noti.equals("new_noti")) {
                try {
                    iv_noti.setVisibility(View.VISIBLE);
                    YoYo.with(Techniques.Pulse).repeat(10).playOn(iv_noti);
                } catch (Exception e) {
                    Log.e("new_notiExcee-->", "" + e.toString());
                }
            } else {
                iv_noti.setVisibility(View.VISIBLE);
                Log.e("new_noti_else", "--->new_live_no");
            }
        } catch (Exception e) {
            Log.e("new_notiException-->", "" + e.toString());
        }
    }


    /**
     * mContext is set here, before onCreateView, so init and every later call can use it.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;

    }

    /**
     * Runs after onCreateView and whenever the fragment returns to the foreground. For a logged-in
     * user it rechecks notifications and rebuilds the menu before clearing the search text, so the
     * watcher re-filters against the fresh full array. The location flow below runs for every
     * user.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isLoggedIn()) {
            check_noti();
            create_menu();
            try {
                // setText fires the search watcher, which calls filter_menu with an empty query
                // and shows all entries.
                search_bar.setText("");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            loggedOutView();
        }

        // With GPS on, an address lookup is scheduled 10 seconds later in addition to the
        // permission flow. With GPS off, only the permission and settings flow runs, and a lookup
        // is scheduled only when onRequestPermissionsResult sees a grant.
        if (CheckGpsStatus()) {
            requestLocationPermission();
            new Handler().postDelayed(this::fetch_loc_info, 10000);
        } else {
            requestLocationPermission();
        }
    }

    /**
     * Logged in only when the "loggedIn" preference is exactly "1"; a missing key reads as "0" and
     * counts as logged out.
     */
    private boolean isLoggedIn() {
        SharedPreferences sharedPreferences;
        sharedPreferences = mContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        String loggedIn = sharedPreferences.getString("loggedIn", "0");
        if (loggedIn.equals("1")) {
            Log.e("loggedIn------>", "-->" + loggedIn);
            return true;
        } else {
            Log.e("loggedIn------>", "-->" + loggedIn);
            return false;
        }
    }

    /**
     * Only ACCESS_FINE_LOCATION is checked. When it is missing, both fine and coarse are requested
     * with code 1 and the answer arrives in onRequestPermissionsResult; when already granted, the
     * location settings check runs directly.
     */
    public void requestLocationPermission() {
        try {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION},
                        1);
            } else {
                displayLocationSettingsRequest(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles request code 1 from requestLocationPermission. Only the first result, the fine
     * permission, is checked; on a grant the address lookup is scheduled 10 seconds later and the
     * settings check runs. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    new Handler().postDelayed(this::fetch_loc_info, 10000);
                    displayLocationSettingsRequest(mContext);
                }

            }
        }
    }

    /**
     * Asks Play services whether the device settings meet a high-accuracy request with a 10-second
     * interval and 5-second fastest interval. The client is disconnected as soon as the result
     * arrives. Only RESOLUTION_REQUIRED leads to a dialog, started on the hosting activity; the
     * other outcomes are just logged, and any exception while building the request is caught and
     * logged.
     */
    private void displayLocationSettingsRequest(Context context) {
        try {
            GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context)
                    .addApi(LocationServices.API).build();
            googleApiClient.connect();

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(10000);
            locationRequest.setFastestInterval(5000);
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                    .addLocationRequest(locationRequest);

            // setAlwaysShow asks for the resolution dialog to be shown whenever settings need
            // changing.
            builder.setAlwaysShow(true);

            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi
                    .checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(settingsResult -> {
                googleApiClient.disconnect();
                final Status status = settingsResult.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.e(TAG, "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.e(TAG, "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // getActivity() can be null if the fragment is detached when the
                            // result arrives; the catch below then logs the exception.
                            status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                        } catch (Exception e) {
                            Log.e(TAG, "PendingIntent unable to execute request.");
                            Log.e(TAG, "---->" + e.toString());
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.e(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            });

        } catch (Exception e) {
            Log.e("e", "-->" + e.toString());
        }
    }

    /**
     * True only when the int preference "ACCESS_FINE_LOCATION" equals 1; a missing key reads as 0
     * and gives false.
     */
    private boolean is_loc_saved() {
        SharedPreferences preferences = mContext.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
        int loc = preferences.getInt("ACCESS_FINE_LOCATION", 0);
        Log.e("ACCESS_FINE_LOCATION-->", "@is_loc_saved-->" + loc);
        return loc == 1;
    }

    /**
     * Also stores the LocationManager in the field, replacing it on every call.
     */
    public boolean CheckGpsStatus() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            if (gpsEnabled) {
                Log.e("GPS Is-------->>>>>", " Enabled");
            } else {
                Log.e("GPS Is-------->>>>>", " Disabled");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // If the location service lookup throws, the last stored gpsEnabled is returned, which
        // stays false until a lookup has succeeded.
        return gpsEnabled;
    }

    /**
     * Reads the device location through the deviceinfo LocationInfo helper, builds location_info
     * for the log, and updates the screen only for a usable address. A null address line makes
     * contains throw a NullPointerException, which is caught, so the location view stays hidden.
     */
    public void fetch_loc_info() {
        try {
            LocationInfo locationInfo = new LocationInfo(mContext);
            DeviceLocation deviceLocation = locationInfo.getLocation();
            Log.e("Location-----", "---------------------------------------------------------->");
            location_info = deviceLocation.getAddressLine1() + " : " + deviceLocation.getCity() + " : " + deviceLocation.getState() + " : " + deviceLocation.getPostalCode() + " : " + deviceLocation.getCountryCode() + " : " + deviceLocation.getLatitude() + " : " + deviceLocation.getLongitude();
            Log.e("location_info-----", "=========-->" + location_info);
            Log.e("getAddressLine1-----", "-->" + deviceLocation.getAddressLine1());
            Log.e("getLatitude-----", "-->" + deviceLocation.getLatitude());
            Log.e("getLongitude-----", "-->" + deviceLocation.getLongitude());
            Log.e("getCity-----", "-->" + deviceLocation.getCity());
            Log.e("getState-----", "-->" + deviceLocation.getState());
            Log.e("getPostalCode-----", "-->" + deviceLocation.getPostalCode());
            Log.e("Location-----", "---------------------------------------------------------->");
            // The check is textual: any address line containing "null" is skipped, so neither the
            // label nor the saved coordinates change.
            if (!deviceLocation.getAddressLine1().contains("null")) {
                tv_loc.setText(deviceLocation.getAddressLine1());
                tv_loc.setVisibility(View.VISIBLE);

                // Coordinates are saved as strings by concatenating with "", so other screens read
                // them back as text.
                MyAppUtils.setLatitude(deviceLocation.getLatitude() + "", mContext);
                MyAppUtils.setLongitude(deviceLocation.getLongitude() + "", mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the grid from menu_jsonArray with entries whose name contains the query, ignoring
     * case. For example, "lab" matches "Labs & Diagnosis" and "medQ-LAB", giving two tiles. No
     * match hides the grid with a toast; a match shows it again, which also undoes the hiding done
     * by an earlier empty search.
     */
    public void filter_menu(String word_to_filter) {
        ArrayList<MenuModel> menuModelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < menu_jsonArray.length(); i++) {
                MenuModel menuModel = new MenuModel();
                JSONObject elem = menu_jsonArray.getJSONObject(i);
                String name = elem.getString("name");
                if (name.toLowerCase().contains(word_to_filter.toLowerCase())) {
                    menuModel.setMenuID(elem.getString("id"));
                    menuModel.setMenu(elem.getString("name"));
                    menuModel.setThumbnail(elem.getString("icon"));
                    menuModelArrayList.add(menuModel);
                }
            }
            if (menuModelArrayList.size() > 0) {
                menuAdapter = new MenuAdapter(mContext, menuModelArrayList);
                recyclerViewForMenu.setAdapter(menuAdapter);
                recyclerViewForMenu.setLayoutManager(new GridLayoutManager(mContext, 4));
                recyclerViewForMenu.setVisibility(View.VISIBLE);
            } else {
                Toast.makeText(mContext, "No searched items...", Toast.LENGTH_SHORT).show();
                recyclerViewForMenu.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            Log.e("e-->", "filter_menu-->" + e.toString());
        }
    }

    /**
     * Builds a long link carrying invitedby=user_id and asks Firebase Dynamic Links for a short
     * link under the link prefix. The completion listener is tied to the hosting activity, so
     * mContext must be an Activity for the cast, and the listener is dropped when that activity
     * stops. A failure is logged and nothing is stored.
     */
    public void createShortLink(String user_id) {
        String longLink = "https://app.example/?invitedby=" + user_id;
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(longLink))
                .setDomainUriPrefix("https://app.example/link")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .buildShortDynamicLink()
                .addOnCompleteListener((Activity) mContext, task -> {
                    Uri shortLink;
                    if (task.isSuccessful()) {
                        shortLink = task.getResult().getShortLink();
                        myLink = shortLink.toString();
                        // Keep only the short-link code after the link prefix
                        myLink = myLink.substring(myLink.lastIndexOf("k/") + 2);

                        Log.e("irah", "Link created--myLink " + myLink);

                        SharedPreferences sharedPreferences;
                        sharedPreferences = mContext.getApplicationContext().getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("com.belratec.medqlink", myLink);
                        editor.apply();
                        // Called only after the new code is stored, so updateReferrals sends the
                        // code that was just created.
                        updateReferrals();
                    } else {
                        Log.e("updateRefer", "failed" + task.getException());
                        Log.e("updateRefer----->", "Error @ ");
                    }
                });
    }


    /**
     * Sends the link code and referrer ID as they stand at call time, with the auth token, to the
     * referral endpoint. The Gson converter maps the reply to StatusSchema. A null body, which
     * includes unsuccessful responses, is logged and dropped; status "1" counts as success and any
     * other value is only logged.
     */
    private void updateReferrals() {
        Log.e("Up db mylink=", "-->" + myLink);
        Log.e("Up db referer=", "-->" + invitedid);

        //initializing the retrofit object
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        //creating the retrofit api service
        Api api = retrofit.create(Api.class);
        Call<StatusSchema> call = api.updateReferal(myLink, invitedid, MyAppUtils.getAuthToken(mContext));

        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(@NonNull Call<StatusSchema> call, @NonNull Response<StatusSchema> response) {
                if (response.body() == null) {
                    Log.e("updateRefer-->", "Refer updated failed, empty response");
                    return;
                }
                if (response.body().getStatus().equals("1")) {
                    Log.e("updateRefer-->", "Refer updated successfully " + response.body().getStatus());
                } else {
                    Log.e("updateRefer-->", "Refer updated failed " + response.body().getStatus());
                }
            }

            @Override
            public void onFailure(@NonNull Call<StatusSchema> call, @NonNull Throwable t) {
                Log.e("updateRefer--> ", "onFailure-->" + t.toString());
            }
        });
    }
}
