/*
 * Shows the user's notifications in a one-column list and marks them as seen. The "loggedIn"
 * preference decides, in onCreateView and on every onResume, whether to fetch. get_notification
 * then calls the API with the stored token through a Gson converter that yields a list of
 * NotiSchema. Each reply rebuilds mNoti as Noti objects. When the reply holds at least one, a new
 * NotiAdapter is bound and "new_noti" is set to "new_noti_no". mContext comes from onAttach and is
 * read by every preference access, so onAttach must come first.
 */
package com.belratec.medq.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.medq.Activities.LoginActivity;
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

public class NotiFragment extends Fragment {
    private static final String TAG = "NotiFragment";

    View view;
    /**
     * Set in onAttach; isLoggedIn and get_notification read preferences through it.
     */
    private Context mContext;
    RelativeLayout signInPlaceholder;
    private RecyclerView recyclerView;
    private ProgressBar progressBar;
    /**
     * Replaced with an empty list when each answer arrives, so the answers to the fetches of
     * onCreateView and onResume (or to an earlier load) do not add up to duplicated rows.
     */
    private ArrayList<Noti> mNoti = new ArrayList<>();

    public NotiFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.noti_fragment, container, false);
        init(view);
        initProgressBar(view);
        if (isLoggedIn()) {
            loggedInView();
        } else {
            loggedOutView();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Repeating the check on each resume refetches the list every time the fragment comes back
        // into view.
        if (isLoggedIn()) {
            loggedInView();
        } else {
            loggedOutView();
        }
    }

    private boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String loggedIn = sharedPreferences.getString("loggedIn", "0");
        // Only the exact string "1" counts as logged in; a missing key reads as "0".
        if (loggedIn.equals("1")) {
            Log.e("loggedIn------>", "-->" + loggedIn);
            return true;
        }
        Log.e("loggedIn------>", "-->" + loggedIn);
        return false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = context;
    }

    void init(View view) {

        signInPlaceholder = view.findViewById(R.id.signInPlaceHolder);
        recyclerView = view.findViewById(R.id.recyclerViewForUpcoming);
    }

    private void initProgressBar(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
    }

    private void loggedInView() {
        get_notification();
        // The placeholder is hidden while the request is still in flight, because get_notification
        // only enqueues it.
        signInPlaceholder.setVisibility(View.GONE);
    }

    private void loggedOutView() {
        Intent intent = new Intent(mContext, LoginActivity.class);
    }

    private void get_notification() {
        progressBar.setVisibility(View.VISIBLE);
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // Reads the auth token (key "token"). When it is absent, "loggedOut" is sent.
        String userToken = sharedPreferences.getString("token", "loggedOut");

        // The Gson converter maps the reply straight to a List of NotiSchema; a reply that is not
        // a JSON array of objects ends in onFailure.
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(Api.class);

        Call<List<NotiSchema>> call = api.get_notification(userToken);

        call.enqueue(new Callback<List<NotiSchema>>() {
            @Override
            public void onResponse(Call<List<NotiSchema>> call, Response<List<NotiSchema>> response) {
                List<NotiSchema> notiSchemas = response.body();
                // A null body, as on a non-2xx reply, keeps the current list and only hides the
                // spinner.
                if (notiSchemas != null) {
                    mNoti = new ArrayList<>();
                    for (NotiSchema notiSchema : notiSchemas) {
                        mNoti.add(new Noti(notiSchema.getId(), notiSchema.getTitle(), notiSchema.getDescription()));
                    }

                    // The seen flag is written only when at least one notification arrived; an
                    // empty list shows a toast and leaves the flag as it was.
                    if (mNoti.size() >= 1) {
                        initNotificationRecyclerView();
                        // Mark notifications as seen
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("new_noti", "new_noti_no");
                        Log.e("new_noti_set", "--->new_noti_no");
                        // apply updates the in-memory preferences at once and writes to disk in
                        // the background.
                        editor.apply();
                    } else {
                        Toast.makeText(mContext, "No notifications..", Toast.LENGTH_SHORT).show();
                    }
                }
                // Placed after both branches so the spinner hides on every response, whether the
                // body was null or not.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<NotiSchema>> call, Throwable t) {
                // On a network or parse failure, only the spinner is hidden; the list and the seen
                // flag stay as they were.
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Binds a new adapter and layout manager on each non-empty load, replacing the list shown
     * before.
     */
    private void initNotificationRecyclerView() {
        NotiAdapter myAdapter = new NotiAdapter(mContext, mNoti);
        if (myAdapter.getItemCount() == 0) {
            Toast.makeText(mContext, "No Notifications..", Toast.LENGTH_SHORT).show();
        } else {
            GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(myAdapter);
        }
    }


}
