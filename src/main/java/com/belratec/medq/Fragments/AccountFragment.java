/*
 * Shows the account screen: the signed-in user's name and photo, plus sign-in, share and log-out
 * actions. State lives in SharedPreferences under Helpers.SHARED_PREF. The "loggedIn" flag picks
 * the view, and "token" authenticates the user-data request. onAttach must run before the others
 * because every method reads mContext. onCreateView binds the views, and both it and onResume
 * choose the logged-in or logged-out layout, so each resume refetches user data. Logging out
 * clears every stored preference and restarts MainActivity.
 */
package com.belratec.medq.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.Activities.MainActivity;
import com.belratec.medq.Network.Api;
import com.belratec.medq.R;
import com.belratec.medq.Utils.Helpers;
import com.belratec.medq.Utils.MyAppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import es.dmoral.toasty.Toasty;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class AccountFragment extends Fragment {
    private static final String TAG = "AccFragment";
    private ProgressBar progressBar;
    /**
     * Set in onAttach and used by every preference read, intent, toast and Glide call below.
     */
    private Context mContext;
    RelativeLayout accountView;
    Button signInButton;
    RelativeLayout signInPlaceholder;
    RelativeLayout logOutRelativeLayout;
    RelativeLayout shareRelativeLayout;
    CircleImageView displayImageView;
    TextView userName;
    View view;

    public AccountFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.account_fragment, container, false);
        init(view);
        initProgressBar(view);
        // onResume repeats this check, so a logged-in first display sends the user-data request
        // twice.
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
        // Rechecking on each resume makes the account view appear after returning from
        // LoginActivity, without recreating the fragment.
        if (isLoggedIn()) {
            loggedInView();
        } else {
            loggedOutView();
        }
    }

    private boolean isLoggedIn() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // Only the exact string "1" counts as logged in; a missing key reads as "0".
        String loggedIn = sharedPreferences.getString("loggedIn", "0");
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
        accountView = view.findViewById(R.id.accountView);
        displayImageView = view.findViewById(R.id.displayImageView);
        userName = view.findViewById(R.id.userName);
        logOutRelativeLayout = view.findViewById(R.id.logOutRelativeLayout);
        // The log-out handler clears every key in the preference file, not only the session keys.
        logOutRelativeLayout.setOnClickListener(v -> clearAllTheSharedPreferencesValues());
        shareRelativeLayout = view.findViewById(R.id.shareRelativeLayout);

        shareRelativeLayout.setOnClickListener(v -> {
            // Sharing needs both a connection and a login; otherwise a toast explains why, and a
            // logged-out user is also sent to LoginActivity.
            if (MyAppUtils.isConnect(mContext)) {
                if (MyAppUtils.getIsLoggedIn(mContext)) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    String shareSubject = "";
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject);
                    String shareBody = " " + getApplicationName(mContext) + " - Find your desired specialist";
                    // The stored link suffix falls back to "default" when absent; any exception
                    // here leaves the body as the app name and tagline without a link.
                    try {
                        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
                        String linkFromServer = sharedPreferences.getString("com.belratec.medqlink", "default");
                        String link = "https://app.example/link/" + linkFromServer;
                        shareBody = shareBody + "\n\n" + link + "\n\n";
                    } catch (Exception e) {
                        Log.e("Exception-->", "-->" + e.toString());
                    }
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    // createChooser makes the system show its app picker titled "Share Via" on
                    // every share.
                    startActivity(Intent.createChooser(sharingIntent, "Share Via"));

                } else {
                    Toasty.info(mContext, MyAppUtils.please_login_message(), Toast.LENGTH_SHORT, true).show();
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    startActivity(intent);
                }

            } else {
                Toast.makeText(mContext, MyAppUtils.network_message(), Toast.LENGTH_SHORT).show();
            }

        });
        signInButton = view.findViewById(R.id.signInButton);
        signInButton.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, LoginActivity.class);
            startActivity(intent);
        });
    }

    private void initProgressBar(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
    }
    public static String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes 0 means the manifest label is a literal, so nonLocalizedLabel is used instead
        // of a string resource.
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    private void loggedInView() {
        // getUserDetails only warns when logged out, which the callers have already ruled out; the
        // request below fills in the name and photo.
        getUserDetails();
        getUserDataFromAPI();
        signInPlaceholder.setVisibility(View.GONE);
        accountView.setVisibility(View.VISIBLE);
    }

    private void loggedOutView() {
        Intent intent = new Intent(mContext, LoginActivity.class);
        // Only the account view is hidden here; signInPlaceholder keeps whatever visibility it
        // already has.
        accountView.setVisibility(View.GONE);
    }

    private void getUserDetails() {
        if (!isLoggedIn()) {
            Toast.makeText(mContext, "Please Login First", Toast.LENGTH_SHORT).show();
        }
    }

    private void getUserDataFromAPI() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // A missing token is sent as the literal "loggedOut".
        String auth_token = sharedPreferences.getString("token", "loggedOut");
        progressBar.setVisibility(View.VISIBLE);

        // A new Retrofit client is built per call with the scalars converter, so the body arrives
        // as a raw String and is parsed by hand below.
        Api api = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build()
                .create(Api.class);

        Call<String> call = api.userdata(auth_token);

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                Log.e("userdata-->", "-->" + response.body());

                // The spinner is hidden on every HTTP answer, success or not, and in onFailure as
                // well.
                progressBar.setVisibility(View.INVISIBLE);

                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // Expects a "student_data" object inside the reply; a missing key or
                            // malformed JSON is logged, and the previous name and photo stay on
                            // screen.
                            JSONObject mainObj = new JSONObject(response.body());
                            JSONObject jsonObject = mainObj.getJSONObject("student_data");
                            initViewElementsWithUserInfo(jsonObject);
                        } catch (Exception e) {
                            Log.e("ee-->", e.toString());
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void initViewElementsWithUserInfo(JSONObject jsonObject) {
        progressBar.setVisibility(View.GONE);
        try {
            userName.setText(jsonObject.getString("name"));
            // Both caches are skipped, so a photo changed at the same URL shows on the next load.
            Glide.with(mContext)
                    .asBitmap()
                    .load(jsonObject.getString("photo"))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(displayImageView);
        } catch (Exception e) {
            Log.e("e-->", "" + e.toString());
        }
    }

    private void clearAllTheSharedPreferencesValues() {
        // Clearing the whole file removes "loggedIn" and "token" too, so isLoggedIn returns false
        // afterwards.
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.apply();
        Intent intent = new Intent(mContext, MainActivity.class);
        intent.putExtra("logout", "logout");
        // CLEAR_TOP with NEW_TASK drops any activities above an existing MainActivity; the
        // "logout" extra marks why it was opened.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
