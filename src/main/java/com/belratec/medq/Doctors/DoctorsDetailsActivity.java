/*
 * Shows a doctor's profile from a serialized DoctorsModel extra and offers booking, rating, report
 * sharing and dialing from it. init() fills every text field from the model and uses "N/A" where a
 * value is null or empty. It also wires the buttons, each with its own gate: rating needs network
 * and login, booking needs network only, and sharing needs login only. Booking and sharing pass
 * the same model on to their screens. After init(), and only if a network check passes, a Retrofit
 * call loads the doctor's awards into a list whose label stays hidden until at least one award
 * parses. Rating posts the bar's value and the comment text, then shows the server's message and
 * hides the keyboard.
 */
package com.belratec.medq.Doctors;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.Doctors.Awards.AwardsAdapter;
import com.belratec.medq.Doctors.Awards.AwardsModel;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.MyAppUtils;
import com.belratec.medq.Utils.NetworkCheck;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import soup.neumorphism.NeumorphButton;
import soup.neumorphism.NeumorphImageView;

public class DoctorsDetailsActivity extends AppCompatActivity {

    NeumorphButton btn_book, btn_user_comment, btn_share_report;
    NeumorphImageView civ_profile;
    MaterialTextView tv_specialist, tv_qualification, tv_name, tv_work_exp, tv_email, tv_phone, tv_fee, tv_op_time;
    FloatingActionButton fab;
    DoctorsModel myModel;
    private RecyclerView recyclerView;
    /**
     * Holds the latest awards array parsed in getAwardsByDoctor(), which then passes it to
     * populateRecycler_awards().
     */
    JSONArray jsonArray_data;
    TextView tv_awards_label;
    AwardsAdapter awardsAdapter;
    RatingBar rb_user_rating;
    EditText et_user_comment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_details);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        init();

        // Awards are requested only when the network check passes at creation. Otherwise the
        // section stays hidden and is not retried on this screen.
        if (NetworkCheck.isConnect(getApplicationContext())) {
            getAwardsByDoctor();
        }
    }

    private void init() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        change_status();
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        // The model is read under the key "currentModel", while the booking and share screens
        // receive it under "myModel". The code below uses it with no null check.
        myModel = (DoctorsModel) getIntent().getSerializableExtra("currentModel");

        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
        collapsingToolbarLayout.setTitle("Doctor Profile");

        civ_profile = findViewById(R.id.civ_profile);
        Glide.with(this)
                .asBitmap()
                .load(myModel.getImage())
                .into(civ_profile);


        tv_name = findViewById(R.id.tv_name);
        tv_specialist = findViewById(R.id.tv_specialist);
        tv_qualification = findViewById(R.id.tv_qualification);
        tv_work_exp = findViewById(R.id.tv_work_exp);
        tv_phone = findViewById(R.id.tv_phone);
        tv_email = findViewById(R.id.tv_email);
        recyclerView = findViewById(R.id.recyclerView);
        tv_awards_label = findViewById(R.id.tv_awards_label);
        // Hidden until populateRecycler_awards() finds at least one award.
        tv_awards_label.setVisibility(View.GONE);

        rb_user_rating = findViewById(R.id.rb_user_rating);
        et_user_comment = findViewById(R.id.et_user_comment);
        btn_user_comment = findViewById(R.id.btn_user_comment);

        // The comment is set before the rating is parsed, so a bad rating value still leaves the
        // saved comment in the box.
        try {
            et_user_comment.setText(myModel.getUser_comment());
            Log.e("getRating-->", "-->" + myModel.getUser_rating());
            Log.e("getUser_comment-->", "-->" + myModel.getUser_comment());
            // A stored rating of "4.5" fills four and a half stars. A null or non-numeric value
            // throws and falls to the catch below.
            rb_user_rating.setRating(Float.parseFloat(myModel.getUser_rating()));
        } catch (Exception e) {
            // An unparsable rating resets the bar to zero stars rather than keeping its layout
            // default.
            rb_user_rating.setRating(0);
            e.printStackTrace();
        }

        // Network is checked before login, so an offline user sees the network message even when
        // logged out.
        btn_user_comment.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                if (MyAppUtils.getIsLoggedIn(getApplicationContext())) {
                    rate_doctor();
                } else {
                    Toasty.info(getApplicationContext(), MyAppUtils.please_login_message(),
                            Toast.LENGTH_SHORT, true).show();
                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                }
            } else {
                Toast.makeText(DoctorsDetailsActivity.this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });

        btn_book = findViewById(R.id.btn_book);
        // Booking needs only a network connection, not a login. The booking screen reads its own
        // stored token.
        btn_book.setOnClickListener(view -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), DoctorsBookingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Forwarded under "myModel", the key DoctorsBookingActivity reads.
                intent.putExtra("myModel", myModel);
                startActivity(intent);
            } else {
                Toast.makeText(DoctorsDetailsActivity.this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }
        });

        btn_share_report = findViewById(R.id.btn_share_report);
        // Sharing a report needs a login but no network check here.
        btn_share_report.setOnClickListener(view -> {
            if (MyAppUtils.getIsLoggedIn(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), ShareReportDoctorActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("myModel", myModel);
                startActivity(intent);
            } else {
                Toasty.info(getApplicationContext(), MyAppUtils.please_login_message(),
                        Toast.LENGTH_SHORT, true).show();
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
            }
        });

        tv_name.setText(myModel.getName());
        // The same null-or-empty test is repeated for each field below, and each missing value
        // shows "N/A".
        if (myModel.getSpecialist() != null && !myModel.getSpecialist().equals("")) {
            tv_specialist.setText(myModel.getSpecialist());
        } else {
            tv_specialist.setText("N/A");
        }

        if (myModel.getQualification() != null && !myModel.getQualification().equals("")) {
            tv_qualification.setText(myModel.getQualification());
        } else {
            tv_qualification.setText("N/A");
        }

        if (myModel.getWork_exp() != null && !myModel.getWork_exp().equals("")) {
            tv_work_exp.setText("Work Experience : ".concat(myModel.getWork_exp()));
        } else {
            tv_work_exp.setText("Work Experience : ".concat("N/A"));
        }

        fab = findViewById(R.id.fab);

        // The dial button exists only when a contact number is present. Otherwise it is hidden and
        // gets no click listener.
        if (myModel.getContact_no() != null && !myModel.getContact_no().equals("")) {
            tv_phone.setText("Contact : ".concat(myModel.getContact_no()));
            fab.setOnClickListener(view -> {
                // ACTION_DIAL opens the dialer with the number filled in but does not place the
                // call, so no call permission is needed. For example, a number of 12345 becomes
                // the URI "tel:12345".
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + myModel.getContact_no()));
                startActivity(intent);
            });
        } else {
            tv_phone.setText("Contact : ".concat("N/A"));
            fab.setVisibility(View.GONE);
        }

        if (myModel.getEmail() != null && !myModel.getEmail().equals("")) {
            tv_email.setText("Email : ".concat(myModel.getEmail()));
        } else {
            tv_email.setText("Email : ".concat("N/A"));
        }

        tv_fee = findViewById(R.id.tv_fee);
        if (myModel.getCharge() != null && !myModel.getCharge().equals("")) {
            // The fee is shown as stored, with no currency sign, unlike the booking screen.
            tv_fee.setText("Fee : ".concat(myModel.getCharge()));
        } else {
            tv_fee.setText("Fee : ".concat("N/A"));
        }

        tv_op_time = findViewById(R.id.tv_op_time);
        if (myModel.getOp_time() != null && !myModel.getOp_time().equals("")) {
            tv_op_time.setText("OP Time : ".concat(myModel.getOp_time()));
        } else {
            tv_op_time.setText("OP Time : ".concat("N/A"));
        }

    }

    /**
     * Fetches this doctor's awards as raw JSON. Every failure, whether transport, non-2xx, null
     * body or parse error, is only logged, so the awards section simply stays hidden.
     */
    private void getAwardsByDoctor() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api retrofitAPI = retrofit.create(Api.class);
        Call<String> call = retrofitAPI.getAwardsByDoctor(myModel.getId(), MyAppUtils.getAuthToken(getApplicationContext()));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject mainObj = new JSONObject(response.body());
                            String status = mainObj.getString("status");
                            // getString throws when "message" is absent, so even a status "1"
                            // reply without a message loads no awards.
                            String message = mainObj.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // Together with the inner check, this means only status "1" loads
                            // awards, and any other value does nothing.
                            if (!status.equals("0")) {

                                if (status.equals("1")) {
                                    JSONObject jsonObj_data = mainObj.getJSONObject("data");
                                    Log.e("jsonObject_data-->", "-->" + jsonObj_data);
                                    jsonArray_data = new JSONArray();
                                    // A missing "awards" array throws into the catch below, and
                                    // the list is not shown.
                                    jsonArray_data = jsonObj_data.getJSONArray("awards");
                                    populateRecycler_awards(jsonArray_data);
                                }
                            }
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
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
     * Turns each award object into an AwardsModel, then shows the list and its label only when at
     * least one award was parsed.
     */
    private void populateRecycler_awards(JSONArray jsonArray_data) {
        ArrayList<AwardsModel> awardsModelArrayList = new ArrayList<>();
        try {
            for (int i = 0; i < jsonArray_data.length(); i++) {
                AwardsModel awardsModel = new AwardsModel();
                JSONObject jsonObject = jsonArray_data.getJSONObject(i);
                // getString throws on a missing key, so one award lacking any of the four fields
                // drops the whole list, because the adapter is never set.
                awardsModel.setId(jsonObject.getString("id"));
                awardsModel.setImage(jsonObject.getString("image"));
                awardsModel.setTitle(jsonObject.getString("title"));
                awardsModel.setDescription(jsonObject.getString("description"));
                awardsModelArrayList.add(awardsModel);
            }
            // An empty array hides both the list and its label.
            if (awardsModelArrayList.size() > 0) {
                // The adapter is given the application context, not this activity.
                awardsAdapter = new AwardsAdapter(getApplicationContext(), awardsModelArrayList);
                recyclerView.setAdapter(awardsAdapter);
                RecyclerView.LayoutManager recyclerViewlayoutManager = new GridLayoutManager(getApplicationContext(), 1);
                recyclerView.setLayoutManager(recyclerViewlayoutManager);
                tv_awards_label.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
            } else {
                recyclerView.setVisibility(View.GONE);
                tv_awards_label.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            Log.e("e-->", "populateRecycler_awards-->" + e.toString());
        }

    }

    /**
     * Posts the current star rating and comment for this doctor with the stored auth token. The
     * server's status decides which toast appears.
     */
    private void rate_doctor() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
        Api retrofitAPI = retrofit.create(Api.class);
        // The float rating is sent as its string form, so 3.5 stars becomes "3.5" and 4 stars
        // becomes "4.0". The comment is sent as typed, even when empty.
        Call<String> call = retrofitAPI.rate_doctor("" + rb_user_rating.getRating(), et_user_comment.getText().toString(),
                myModel.getId(), MyAppUtils.getAuthToken(getApplicationContext()));

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            JSONObject mainObj = new JSONObject(response.body());
                            String status = mainObj.getString("status");
                            String message = mainObj.getString("message");
                            Log.e("status-->", "-->" + status);
                            Log.e("message-->", "-->" + message);

                            // Both outcomes show the server's own message; a status other than "0"
                            // or "1" shows nothing.
                            if (status.equals("0")) {
                                Toasty.error(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                            } else if (status.equals("1")) {
                                Toasty.success(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                            }

                            // The keyboard is hidden after any reply that parses, whatever its
                            // status. If parsing throws first, it stays open.
                            CoordinatorLayout coordinatorLayout = findViewById(R.id.layout_whole);
                            hideKeyboardFrom(getApplicationContext(), coordinatorLayout);

                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // A transport failure is only logged, so the user gets no feedback after tapping.
                Log.e("t-->", "-->" + t.toString());
            }
        });
    }

    /**
     * Any view attached to the window can supply the token that identifies which window's keyboard
     * to hide. The 0 passes no extra hide flags.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void change_status() {
        Window window = getWindow();
        // setStatusBarColor only takes effect when the window draws the system bar backgrounds, so
        // that flag is added first.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources()
                .getColor(R.color.colorAccent));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow closes this screen, and the item is still passed on to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
