/*
 * Shows the user's notifications in a one-column list. onCreate colours the status bar white, sets
 * up the pulse spinner and calls get_notification. That method sends the token stored under
 * "token" through a Retrofit call decoded by Gson. Each NotiSchema it returns is copied into a
 * Noti. A non-empty list fills the RecyclerView and sets "new_noti" to "new_noti_no" in shared
 * preferences; an empty list shows a toast and closes the screen. A null body or a failed call
 * only hides the spinner.
 */
package com.belratec.medq.Activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.medq.Adapters.NotiAdapter;
import com.belratec.medq.JSONSchemas.NotiSchema;
import com.belratec.medq.Models.Noti;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.Helpers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NotiListActivity extends AppCompatActivity {

    private RecyclerView recyclerViewForNotifications = null;
    /**
     * Filled by get_notification and handed to NotiAdapter, so the adapter and this field refer to
     * the same list.
     */
    private ArrayList<Noti> mNoti = new ArrayList<>();
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noti_list);

        // Replacing the status bar background:
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(this.getResources().getColor(R.color.white));

        recyclerViewForNotifications = findViewById(R.id.recyclerViewForNotifications);
        /*** initialise of the progress bar */
        initProgressBar();
        // Hidden only until get_notification, called just below, shows it for the request.
        progressBar.setVisibility(View.INVISIBLE);

        // Get the notifications
        get_notification();
    }

    /*** method to fetch the notifications
     * and show them in the list*/
    private void get_notification() {

        // Start the progress bar
        progressBar.setVisibility(View.VISIBLE);
        // Starts a fresh list so that another fetch does not add entries twice.
        mNoti = new ArrayList<>();

        // get the auth token from shared pref
        SharedPreferences pref = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // The string "loggedOut" is sent as the token when none has been stored.
        String authToken = pref.getString("token", "loggedOut");

        // Retrofit Call
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);
        Call<List<NotiSchema>> call = api.get_notification(authToken);
        call.enqueue(new Callback<List<NotiSchema>>() {
            @Override
            public void onResponse(@NonNull Call<List<NotiSchema>> call, @NonNull Response<List<NotiSchema>> response) {
                List<NotiSchema> notificationSchemas = response.body();
                // Check if the response of the server is valid
                if (notificationSchemas != null) {
                    // Building a model class in order to initiate a RecyclerView.
                    for (NotiSchema notificationSchema : notificationSchemas) {
                        mNoti.add(
                                new Noti(notificationSchema.getId(),
                                        notificationSchema.getTitle(),
                                        notificationSchema.getDescription()
                                ));
                    }
                    // True for any non-empty list, so a single notification is enough to fill the
                    // view.
                    if (mNoti.size() >= 1) {
                        // if there are notifications to display,
                        // Initiate recycler view.
                        initNotificationRecyclerView();
                        // Set new notification to no, in shared preference
                        SharedPreferences sharpref = getApplicationContext().getSharedPreferences(
                                Helpers.SHARED_PREF,
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor pref_editor = sharpref.edit();
                        // Marks notifications as seen only after at least one has been put on
                        // screen. An empty reply leaves the flag unchanged.
                        pref_editor.putString("new_noti", "new_noti_no");
                        Log.e("new_noti_set", "--->new_noti_no");
                        pref_editor.apply();
                    } else {
                        // No notifications: tell the user and close
                        Toast.makeText(NotiListActivity.this, "No notifications..", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                // Runs for every response, including a null body, which leaves the list empty
                // without a toast.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<List<NotiSchema>> call, @NonNull Throwable t) {
                // Gives no message on failure; the screen stays open with an empty list.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /***
     * method to create a recycler view for the notifications
     */
    private void initNotificationRecyclerView() {

        // The adapter receives the activity's list itself, not a snapshot.
        NotiAdapter adapter = new NotiAdapter(getApplicationContext(), mNoti);

        if (adapter.getItemCount() == 0) {
            Toast.makeText(NotiListActivity.this, "No Notifications..", Toast.LENGTH_SHORT).show();
            finish();
        }

        // A span count of 1 makes the grid a single vertical column, one notification per row.
        recyclerViewForNotifications.setLayoutManager(new GridLayoutManager(getApplicationContext(), 1));
        recyclerViewForNotifications.setAdapter(adapter);
    }

    // Setting the loading icon
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        MultiplePulse pulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(pulse);
    }

    /**
     * Public with one View parameter so a layout button can call it as its onClick handler. It
     * does the same as the system back key.
     */
    public void handleBackButton(View view){
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
