/*
 * Shows one hospital's details and lets the user rate and comment on it; the hospital arrives as a
 * serialized MyModel in the starting intent under "currentModel". onCreate binds and fills the
 * views in Init, wires the navigation buttons in OnClick, and then fetches the hospital's
 * facilities only if NetworkCheck reports a connection at that moment. Both network calls build
 * their own Retrofit client with a scalars converter, so each body arrives as a raw String and is
 * parsed by hand with org.json. A status of "1" in that JSON drives the UI. myModel is shared
 * state read by every click handler and both requests, so Init must run before anything else uses
 * it.
 */
package com.belratec.medq.Hospital;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textview.MaterialTextView;
import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.Departments.DepartmentListActivity;
import com.belratec.medq.Doctors.DoctorsInHospitalListActivity;
import com.belratec.medq.Facilities.FacilitiesAdapter;
import com.belratec.medq.Facilities.FacilitiesModel;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.ServicesList.ServicesListActivity;
import com.belratec.medq.Utils.MyAppUtils;
import com.belratec.medq.Utils.NetworkCheck;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import soup.neumorphism.NeumorphButton;

public class HospitalDetailsActivityNew extends AppCompatActivity {


    ImageView img_bak;
    TextView txt_head;
    TextView txt_hospital_name;
    MaterialTextView txt_hospital_phone, txt_hospital_mail,
            txt_hospital_address, tv_dise_code;
    /**
     * Assigned once in Init from the intent extra and never replaced; its id identifies the
     * hospital in both requests, and its three external links decide where each navigation button
     * goes.
     */
    MyModel myModel;
    Button btn_view_departments;
    Button btn_view_doctors;
    Button btn_our_services;
    RatingBar hs_rating, rb_user_rating;
    TextView tv_about, tv_op_time;
    EditText et_user_comment;
    NeumorphButton btn_user_comment;


    private RecyclerView recyclerView;
    FacilitiesAdapter facilitiesAdapter;
    /**
     * Holds the last FacilityList array returned by the server; it is only handed on to
     * populateRecycler_facilities and not read again afterwards.
     */
    JSONArray jsonArray_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_details_new);
        // Keeps the soft keyboard closed when the screen opens, even though the layout contains
        // the comment EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Init must come before OnClick because OnClick reads the buttons and myModel that Init
        // assigns; swapping them would dereference null fields.
        Init();
        OnClick();

        // Facilities are requested only once, at creation; if the device is offline here, the list
        // stays empty and nothing retries later.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            getFacilityByHospital();
        }
    }

    public void Init() {

        Window window = getWindow();
// let the window draw the status bar background:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
        window.setStatusBarColor(getResources().getColor(R.color.white));

        // Precondition: the launching intent must carry a MyModel under "currentModel", because
        // the lines below call its getters without a null check.
        myModel = (MyModel) getIntent().getSerializableExtra("currentModel");

        img_bak = findViewById(R.id.img_bak);
        txt_head = findViewById(R.id.txt_head);
        txt_hospital_name = findViewById(R.id.txt_hospital_name);
        txt_hospital_phone = findViewById(R.id.tv_phone);
        txt_hospital_mail = findViewById(R.id.tv_mail);
        txt_hospital_address = findViewById(R.id.tv_address);
        tv_dise_code = findViewById(R.id.tv_dise_code);
        btn_view_departments = findViewById(R.id.btn_view_departments);
        btn_view_doctors = findViewById(R.id.btn_view_doctors);
        btn_our_services = findViewById(R.id.btn_our_services);
        hs_rating = findViewById(R.id.hs_rating);
        tv_about = findViewById(R.id.tv_about);

        recyclerView = findViewById(R.id.recyclerView);

        tv_dise_code.setText(myModel.getDise_code());
        txt_hospital_name.setText(myModel.getName());
        txt_hospital_phone.setText(myModel.getPhone());
        txt_hospital_mail.setText(myModel.getEmail());
        txt_hospital_address.setText(myModel.getAddress());
        // The header shows the hospital's rating; an empty or non-numeric rating shows no stars.
        try {
            // A null rating also ends up as zero stars, since Float.parseFloat(null) throws a
            // NullPointerException that the broad catch handles.
            hs_rating.setRating(Float.parseFloat(myModel.getRating()));
        } catch (Exception e) {
            hs_rating.setRating(0);
        }
        tv_about.setText(myModel.getAbout());
        rb_user_rating = findViewById(R.id.rb_user_rating);
        et_user_comment = findViewById(R.id.et_user_comment);
        btn_user_comment = findViewById(R.id.btn_user_comment);

        // The saved comment is set before the rating is parsed, so a bad rating value such as ""
        // still leaves the user's earlier comment in the box; only the bar falls back to 0.
        try {
            et_user_comment.setText(myModel.getUser_comment());
            Log.e("getRating-->", "-->" + myModel.getUser_rating());
            Log.e("getUser_comment-->", "-->" + myModel.getUser_comment());
            rb_user_rating.setRating(Float.parseFloat(myModel.getUser_rating()));
        } catch (Exception e) {
            rb_user_rating.setRating(0);
            e.printStackTrace();
        }


        // Connectivity is checked before login; a logged-out user gets a toast and the login
        // screen, and no rating request is sent in that case.
        btn_user_comment.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                if (MyAppUtils.getIsLoggedIn(getApplicationContext())) {
                    rate_hospital();
                } else {
                    Toasty.info(getApplicationContext(), MyAppUtils.please_login_message(), Toast.LENGTH_SHORT, true).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            } else {
                Toast.makeText(this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });

        tv_op_time = findViewById(R.id.tv_op_time);

        // Both branches keep the label visible, showing "N/A" when the time is null or empty; the
        // label is hidden only if something in this block throws.
        try {
            if (myModel.getOp_time() != null && !myModel.getOp_time().equals("")) {
                tv_op_time.setVisibility(View.VISIBLE);
                tv_op_time.setText("OP Time : " + myModel.getOp_time());
            } else {
                tv_op_time.setVisibility(View.VISIBLE);
                tv_op_time.setText("OP Time : N/A");
            }
        } catch (Exception e) {
            tv_op_time.setVisibility(View.GONE);
            e.printStackTrace();
        }


    }

    public void OnClick() {

        img_bak.setOnClickListener(v -> {
            onBackPressed();
        });


        // An empty external link means the hospital has no outside page, so the in-app department
        // list opens with the model and its id; any other value is opened with ACTION_VIEW, e.g.
        // in a browser. The link must be non-null, because equals is called on it.
        btn_view_departments.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                if (myModel.getExternal_link_departments().equals("")) {
                    startActivity(new Intent(HospitalDetailsActivityNew.this, DepartmentListActivity.class)
                            .putExtra("currentModel", myModel)
                            .putExtra("hospital_id", myModel.getId()));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(myModel.getExternal_link_departments()));
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });
        // Unlike the other two buttons, the doctors screen receives only the model, with no
        // separate hospital_id extra.
        btn_view_doctors.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                if (myModel.getExternal_link_doctor().equals("")) {
                    startActivity(new Intent(HospitalDetailsActivityNew.this, DoctorsInHospitalListActivity.class)
                            .putExtra("currentModel", myModel));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(myModel.getExternal_link_doctor()));
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }

        });
        btn_our_services.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                if (myModel.getExternal_link_services().equals("")) {
                    startActivity(new Intent(HospitalDetailsActivityNew.this, ServicesListActivity.class)
                            .putExtra("currentModel", myModel)
                            .putExtra("hospital_id", myModel.getId()));
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(myModel.getExternal_link_services()));
                    startActivity(intent);
                }
            } else {
                Toast.makeText(this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the hospital id and the stored auth token. With Retrofit on Android the callback runs
     * on the main thread, so the recycler can be filled directly. A status other than "1", an HTTP
     * error or a JSON parse error is only logged, and the user sees no message.
     */
    private void getFacilityByHospital() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.getFacilityByHospital(myModel.getId(), MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject_response = new JSONObject(response.body());
                        String status = jsonObject_response.getString("status");
                        String message = jsonObject_response.getString("message");
                        Log.e("status-->", "-->" + status);
                        Log.e("message-->", "-->" + message);

                        if (status.equals("1")) {
                            JSONObject jsonObject_data = jsonObject_response.getJSONObject("data");
                            Log.e("jsonObject_data-->", "-->" + jsonObject_data);
                            jsonArray_data = new JSONArray();
                            jsonArray_data = jsonObject_data.getJSONArray("FacilityList");
                            populateRecycler_facilities(jsonArray_data);
                        }

                    } catch (Exception e) {
                        Log.e("ee-->", e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->", "-->" + t.toString());
            }
        });
    }

    /**
     * Turns each array entry into a FacilitiesModel; every entry needs string values for id,
     * image, title and description. One missing key throws a JSONException, which ends the whole
     * loop, so no facilities are shown even if earlier entries parsed. An empty array leaves the
     * recycler without an adapter.
     */
    private void populateRecycler_facilities(JSONArray jsonArray) {

        ArrayList<FacilitiesModel> facilitiesModelArrayList = new ArrayList<>();

        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                FacilitiesModel facilitiesModel = new FacilitiesModel();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                facilitiesModel.setId(jsonObject.getString("id"));
                facilitiesModel.setImage(jsonObject.getString("image"));
                facilitiesModel.setTitle(jsonObject.getString("title"));
                facilitiesModel.setDescription(jsonObject.getString("description"));
                facilitiesModelArrayList.add(facilitiesModel);
            }
            if (facilitiesModelArrayList.size() > 0) {
                facilitiesAdapter = new FacilitiesAdapter(getApplicationContext(), facilitiesModelArrayList);
                recyclerView.setAdapter(facilitiesAdapter);
                // A GridLayoutManager with a span count of 1 lays the facilities out as a single
                // column.
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
            }

        } catch (final JSONException e) {
            Log.e("e-->", "populateRecycler_facilities-->" + e.toString());
        }

    }


    /**
     * Posts the user's star rating and comment for this hospital. The rating is sent as the
     * float's string form, so four stars becomes "4.0" and half a star "0.5". The comment text is
     * sent exactly as typed, including an empty string.
     */
    private void rate_hospital() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<String> call = api.rate_hospital(
                String.valueOf(rb_user_rating.getRating()),
                et_user_comment.getText().toString(),
                myModel.getId(),
                MyAppUtils.getAuthToken(getApplicationContext()));
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject jsonObject_response = new JSONObject(response.body());
                        String status = jsonObject_response.getString("status");
                        String message = jsonObject_response.getString("message");
                        Log.e("status-->", "-->" + status);
                        Log.e("message-->", "-->" + message);

                        // Status "0" shows the server's message as an error and "1" shows it as a
                        // success; any other status shows no toast, but the keyboard below is
                        // still closed.
                        if (status.equals("0")) {
                            Toasty.error(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                        } else if (status.equals("1")) {
                            Toasty.success(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                        }

                        // Any view attached to this window works for hiding the keyboard, because
                        // only its window token is used; the root layout is taken here.
                        CoordinatorLayout layout_whole = findViewById(R.id.layout_whole);
                        hideKeyboardFrom(getApplicationContext(), layout_whole);

                    } catch (Exception e) {
                        Log.e("ee-->", e.toString());
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Log.e("t-->", "-->" + t.toString());
                // Unlike the facilities request, a failed rating call tells the user, using the
                // shared network message.
                Toasty.error(getApplicationContext(), MyAppUtils.network_message(), Toast.LENGTH_SHORT, true).show();
            }
        });
    }

    /**
     * Closes the soft keyboard for the window that holds the given view; the view must be
     * attached, or its window token is null. The flags value 0 sets no extra conditions on hiding.
     * If the system returns no input method manager, the call does nothing.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
