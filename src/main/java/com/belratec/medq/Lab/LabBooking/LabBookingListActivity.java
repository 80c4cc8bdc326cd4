/*
 * Shows one lab's tests as a checkable list. A logged-in user can book the checked tests and can
 * rate and comment on the lab. The lab comes in as a serialized MyModel extra, and onCreate wires
 * the views before getTestByLab fetches the tests through Retrofit as raw strings parsed with
 * org.json. That load fills test_list and rebuilds the adapter with every test pre-selected. The
 * Book button then collects the checked tests from test_list into arrayList_id and arrayList_name,
 * which bookLab sends; rate_lab posts the rating bar value and the comment text. Most failures
 * while loading tests close the screen.
 */
package com.belratec.medq.Lab.LabBooking;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.Lab.MyModel;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.MyAppUtils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import soup.neumorphism.NeumorphButton;

public class LabBookingListActivity extends AppCompatActivity {
    ProgressDialog progress;
    ListView test_listview;
    SwipeRefreshLayout swipeLayout;
    List<String> hid;
    LayoutInflater inflater;
    /**
     * Holds lab_test_info_model items. On each successful load it is cleared and refilled in
     * place, so the reference given to the adapter always points at the current tests.
     */
    List test_list = new ArrayList();
    lab_test_list_info_array_adapter listAdapter;
    String message_str = "";
    /**
     * Ids of the checked tests, in list order. They are rebuilt on every Book tap and sent in
     * their toString form, for example "[3, 7]"; arrayList_name is built the same way.
     */
    ArrayList<String> arrayList_id = new ArrayList<>();
    ArrayList<String> arrayList_name = new ArrayList<>();
    int selected_test_count = 0;
    TextView tv_page_title, tv_page_sub_title, tv_phone;
    Button send;
    EditText et_user_comment;
    NeumorphButton btn_user_comment;
    RatingBar rb_user_rating;
    CheckBox select_all;
    MyModel myModel;
    lab_test_info_model testModel;
    Context context;
    InputMethodManager imm;
    Intent intent;
    int msg_count = 160;
    private final String TAG = LabBookingListActivity.class.getSimpleName();
    int stype;
    /**
     * Read once in onCreate and used for loading tests and for booking; rate_lab reads the token
     * again when it runs.
     */
    String token = "";
    Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lab_booking_list);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(getResources().getColor(R.color.status_color_inner));
        intent = getIntent();
        context = this;
        token = MyAppUtils.getAuthToken(getApplicationContext());
        // Every request on this screen uses this model's id, and the header, phone line and rating
        // fields are filled from it.
        myModel = (MyModel) getIntent().getSerializableExtra("currentModel");

        tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_sub_title = findViewById(R.id.tv_page_sub_title);
        tv_page_title.setText(myModel.getName());
        tv_page_sub_title.setText("Select the test(s)");


        tv_phone = findViewById(R.id.tv_phone);
        // An empty phone string hides the phone line instead of showing the "Phone : " label on
        // its own.
        if (!myModel.getPhone().equals("")) {
            tv_phone.setText("Phone : " + myModel.getPhone());
        } else {
            tv_phone.setVisibility(View.GONE);
        }
        test_listview = findViewById(R.id.hlist);
        swipeLayout = findViewById(R.id.sc);
        swipeLayout.setOnRefreshListener(() -> {
            stype = 0;
            getTestByLab();
        });
        this.hid = new ArrayList();
        progress = new ProgressDialog(this);
        progress.setMessage("Please Wait...");
        progress.setIndeterminate(false);
        progress.setCancelable(true);
        // Pull-to-refresh is allowed only while the first row is visible. Otherwise, scrolling up
        // inside the list would start a reload instead of moving the list.
        test_listview.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem == 0) {
                    swipeLayout.setEnabled(true);
                } else {
                    swipeLayout.setEnabled(false);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });
        inflater = LayoutInflater.from(LabBookingListActivity.this);
        try {
            // The spinner is shown before the first request. It is cleared again at the end of
            // either callback in getTestByLab.
            swipeLayout.setRefreshing(true);
            stype = 0;
            getTestByLab();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.send = findViewById(R.id.send);
        this.send.setOnClickListener(view -> {
            // Login is checked at tap time, so logging in on LoginActivity and coming back makes
            // the next tap go through.
            if (MyAppUtils.getIsLoggedIn(getApplicationContext())) {
                // The count and both lists are reset on each tap, so pressing Book again does not
                // send the same tests twice.
                selected_test_count = 0;
                arrayList_id = new ArrayList<>();
                arrayList_name = new ArrayList<>();

                // test_list is the same list object given to the adapter as both its items and
                // its selection list. The checkbox state written by the adapter is therefore what
                // isSelected reads here.
                for (int i = 0; i < test_list.size(); ++i) {
                    listAdapter.list.get(i).isSelected();
                    // For example, with three tests where the first and third are checked,
                    // arrayList_id becomes [id1, id3] and selected_test_count becomes 2.
                    lab_test_info_model model = (lab_test_info_model) test_list.get(i);
                    if (model.isSelected()) {
                        if (i != test_list.size() - 1) {
                            arrayList_id.add(String.valueOf(model.getId()));
                            arrayList_name.add(String.valueOf(model.getTest_name()));

                        } else {
                            arrayList_id.add(String.valueOf(model.getId()));
                            arrayList_name.add(String.valueOf(model.getTest_name()));
                        }
                        ++selected_test_count;
                    }
                }
                Log.e("arrayList_id", "--->" + arrayList_id.toString());
                Log.e("arrayList_name", "--->" + arrayList_name.toString());
                Log.e("selected_test_count", "--->" + selected_test_count);
                // When nothing is checked, no request is made and only the toast is shown.
                if (selected_test_count <= 0) {
                    Toast.makeText(getApplicationContext(), "No test is selected", Toast.LENGTH_LONG).show();
                } else {
                    bookLab();
                }
            } else {
                Toast.makeText(getApplicationContext(), "Please Login for Booking", Toast.LENGTH_SHORT).show();
                // LoginActivity opens on top of this screen, so going back from it returns here.
                Intent in = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(in);
            }

        });
        // Tapping a row outside its checkbox marks that test as not selected, and its box shows it.
        test_listview.setOnItemClickListener((parent, view, position, id) -> {
            CheckBox cb = (CheckBox) view.getTag(R.id.select);
            lab_test_info_model model = (lab_test_info_model) test_list.get(position);
            model.setSelected(false);
            cb.setChecked(false);
        });
        select_all = findViewById(R.id.all_select);

        // Select-all writes the flag into every model rather than into the checkboxes.
        // invalidateViews then redraws the rows, and getView sets each box from its model's flag.
        select_all.setOnCheckedChangeListener((v, isChecked) -> {


            for (int i = 0; i < test_list.size(); i++) {
                lab_test_info_model model = (lab_test_info_model) test_list.get(i);
                if (isChecked) {
                    model.setSelected(true);
                } else {
                    model.setSelected(false);
                }
            }
            // Without this redraw, the visible checkboxes would keep their old state even though
            // the flags have changed.
            test_listview.invalidateViews();
        });
        rb_user_rating = findViewById(R.id.rb_user_rating);
        et_user_comment = findViewById(R.id.et_user_comment);
        btn_user_comment = findViewById(R.id.btn_user_comment);
        // If the saved rating cannot be parsed as a float, for example because it is null or not
        // numeric, the catch below shows 0 stars instead. A value of "4.5" shows as four and a
        // half stars.
        try {


            et_user_comment.setText(myModel.getUser_comment());
            Log.e("getRating-->", "-->" + myModel.getUser_rating());
            Log.e("getUser_comment-->", "-->" + myModel.getUser_comment());
            rb_user_rating.setRating(Float.parseFloat(myModel.getUser_rating()));
        } catch (Exception e) {
            rb_user_rating.setRating(0.0f);
            e.printStackTrace();
        }
        // Connectivity is checked before login, so an offline user sees the network message even
        // when logged out.
        btn_user_comment.setOnClickListener(v -> {
            if (MyAppUtils.isConnect(getApplicationContext())) {
                if (MyAppUtils.getIsLoggedIn(getApplicationContext())) {
                    rate_lab();
                } else {
                    Toasty.info(getApplicationContext(), MyAppUtils.please_login_message(), Toast.LENGTH_SHORT, true).show();
                    Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(i);
                }
            } else {
                Toast.makeText(LabBookingListActivity.this, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();

            }


        });
    }

    /**
     * Returns test_list itself through an unchecked raw-type conversion. The adapter therefore
     * receives one list object as both its items and its selection list.
     */
    private List<lab_test_info_model> getTest_info_list() {
        return test_list;
    }

    /**
     * Sends the lab id, the checked names and ids as bracketed list strings, an empty fourth
     * argument, and the token. A progress dialog covers the screen until the request ends.
     */
    private void bookLab() {
        progress.show();


        Log.e("lab_id-->", "--->" + myModel.getId());
        Log.e("arrayList_name-->", "--->" + arrayList_name);
        Log.e("arrayList_id-->", "--->" + arrayList_id);
        new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Api.class)
                .bookLab(myModel.getId(), arrayList_name.toString(), arrayList_id.toString(), "", token)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {

                        if (response.isSuccessful()) {
                            Log.e("bookLab-->", "-->" + response.body());
                            String json = response.body();
                            if (json != null) {
                                try {
                                    JSONObject jObj = new JSONObject(json);
                                    // finish() runs before the toast. The toast uses the
                                    // application context, so the server's message still appears
                                    // after the screen closes.
                                    if (jObj.getString("status").equals("1")) {
                                        finish();
                                    }
                                    // The message is shown for every parsed reply. When status is
                                    // not "1", the screen stays open so the user can change the
                                    // selection and try again.
                                    Toast.makeText(getApplicationContext(), jObj.getString("message"), Toast.LENGTH_SHORT).show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {

                            Toast.makeText(LabBookingListActivity.this, "Server Error..Try again..", Toast.LENGTH_SHORT).show();


                        }


                        // The dialog is dismissed after both successful and error responses.
                        // onFailure dismisses it as well, but it only logs the failure and shows
                        // the user no message.
                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {


                        if (progress.isShowing()) {
                            progress.dismiss();
                        }
                        Log.e("t.toString()-->", "--->" + t.toString());
                    }
                });


    }

    /**
     * Loads the lab's tests into test_list. Used for the first load and for every
     * pull-to-refresh.
     */
    private void getTestByLab() {
        swipeLayout.setRefreshing(true);


        new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Api.class)
                .getTestByLab(myModel.getId(), token)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null) {
                                Log.e("getTestByLab-->", "-->" + response.body());

                                // The list is cleared only once a body has arrived. If parsing
                                // then fails partway, the catch closes the screen, so a
                                // half-filled list is never used for booking.
                                test_list.clear();

                                try {


                                    JSONObject jsonObject_root = new JSONObject(response.body());
                                    // If status is anything other than "1", the server's message
                                    // is toasted and the screen stays open, with no new adapter
                                    // set.
                                    if (jsonObject_root.getString("status").equals("1")) {
                                        JSONObject jObj = jsonObject_root.getJSONObject("data");

                                        JSONArray jsonArray = jObj.getJSONArray("lab_categories");

                                        for (int i = 0; i < jsonArray.length(); i++) {

                                            JSONObject jsonObject = jsonArray.getJSONObject(i);


                                            // test_name and id are required: a missing one throws
                                            // JSONException, which closes the screen as the other
                                            // error answers do. A missing charge becomes "",
                                            // so the price shows as "₹ " alone. A charge of "500"
                                            // shows as "₹ 500".
                                            testModel = new lab_test_info_model(jsonObject.getString("test_name"), "\u20B9 " + jsonObject.optString("charge"), jsonObject.getInt("id"));


                                            //adding the instance to the arrayList as obj
                                            test_list.add(testModel);

                                        }


                                        if (jsonArray.length() > 0) {
                                            // The adapter is rebuilt on each successful load.
                                            // test_list is passed twice so that rows and
                                            // selection share one list.
                                            listAdapter = new lab_test_list_info_array_adapter(getApplicationContext(), R.layout.lab_test_item_inflate, test_list, getTest_info_list());
                                            test_listview.setAdapter(listAdapter);
                                            test_listview.setClickable(true);
                                            test_listview.setEnabled(true);

                                            // Every test starts checked after each load, so a
                                            // refresh discards any boxes the user had unchecked.
                                            // The rows read these flags when getView draws them.
                                            for (int i = 0; i < test_list.size(); i++) {
                                                lab_test_info_model model = (lab_test_info_model) test_list.get(i);
                                                model.setSelected(true);
                                            }

                                        }
                                        // For an empty result a one-line placeholder adapter
                                        // replaces the tests, and the list is disabled so the
                                        // placeholder cannot be tapped. test_list stays empty,
                                        // so Book reports that no test is selected.
                                        if (jsonArray.length() <= 0) {
                                            String[] result = {"Result not found"};
                                            ArrayAdapter adapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.no_result_found, result);
                                            test_listview.setAdapter(adapter);
                                            test_listview.setClickable(false);
                                            test_listview.setEnabled(false);
                                        }

                                    } else {
                                        // optString gives an empty toast rather than an exception
                                        // when the reply carries no message.
                                        Toast.makeText(LabBookingListActivity.this, jsonObject_root.optString("message"), Toast.LENGTH_SHORT).show();
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Toast.makeText(getApplicationContext(), "No data available..", Toast.LENGTH_SHORT).show();
                                    finish();
                                }


                            } else {
                                Toast.makeText(getApplicationContext(), "No data available.. ", Toast.LENGTH_SHORT).show();
                                Log.e("nullbody-->", "@ " + response);
                                finish();
                            }

                        } else {

                            Toast.makeText(getApplicationContext(), "No data available..", Toast.LENGTH_SHORT).show();
                            Log.e("notsuccess-->", "@ " + response);
                            finish();
                        }

                        // This runs after every branch above, including those that call finish(),
                        // because finish() does not return early from this method.
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {


                        // A network failure closes the screen just like a bad response does, after
                        // the spinner is cleared.
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        Toast.makeText(getApplicationContext(), "No data available..", Toast.LENGTH_SHORT).show();
                        Log.e("onFailure--> ", "---" + t.toString());
                        finish();
                    }
                });

    }


    /**
     * The toolbar's home arrow behaves the same as the system back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Public and taking a View, which is the signature an android:onClick attribute in a layout
     * requires.
     */
    public void handleBackButton(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Sends the rating as a string, for example 3.5 stars as "3.5", along with the comment text,
     * the lab id and a freshly read token. Failures are only logged, and the user sees nothing.
     */
    private void rate_lab() {
        new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Api.class)
                .rate_lab("" + rb_user_rating.getRating(), et_user_comment.getText().toString(), myModel.getId(), MyAppUtils.getAuthToken(getApplicationContext()))
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("call-->", "-->" + call.request());
                        Log.e("response-->", "-->" + response.body());
                        if (response.isSuccessful()) {

                            if (response.body() != null) {
                                final String result = response.body();
                                try {
                                    JSONObject jObj = new JSONObject(result);
                                    String status = jObj.getString("status");
                                    String message = jObj.getString("message");
                                    Log.e("status-->", "-->" + status);
                                    Log.e("message-->", "-->" + message);

                                    // A status of "0" shows an error toast and "1" a success
                                    // toast. Any other status shows no toast, but the keyboard is
                                    // still hidden.
                                    if (status.equals("0")) {
                                        Toasty.error(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                                    } else if (status.equals("1")) {

                                        Toasty.success(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();

                                    }

                                    // This point is reached only when the reply parses and
                                    // contains both status and message, because getString throws
                                    // otherwise. In that case the catch just logs, and the
                                    // keyboard stays open.
                                    RelativeLayout layout_whole = findViewById(R.id.layout_whole);
                                    hideKeyboardFrom(getApplicationContext(), layout_whole);


                                } catch (Exception e) {
                                    Log.e("ee-->", "-->" + e.toString());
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
     * Any view in the window can be passed, since hiding uses only the view's window token.
     * rate_lab passes the root layout for that reason.
     */
    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
