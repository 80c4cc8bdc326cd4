/*
 * Hosts the bottom-navigation shell. Each of the four tabs hides the toolbar, sets the status
 * colour and swaps a new fragment into homePageFrameLayout. Before anything else, onCreate asks
 * Firebase Dynamic Links for a link in the launching intent and saves a referral code from it into
 * shared preferences. The dashboard is shown by default. A "sign" extra shows it again, and a
 * "logout" extra starts a new MainActivity on top. Pressing back closes the activity directly.
 */
package com.belratec.medq.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.belratec.medq.Fragments.AccountFragment;
import com.belratec.medq.Fragments.BookingFragment;
import com.belratec.medq.Fragments.DashFragment;
import com.belratec.medq.Fragments.NotiFragment;
import com.belratec.medq.R;
import com.belratec.medq.Utils.Helpers;

public class MainActivity extends AppCompatActivity {
    private static final String TAG = "MainActivity";
    ImageView applicationLogo;
    Button backButton;
    BottomNavigationView bottomNavigationView;
    Intent intent;
    private final long mLastClickTime = 0;
    Toolbar tb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // track the link.
        trackRefer();

        // Initializations
        tb = findViewById(R.id.toolbar);
        // Must come after tb is assigned and before the navigation view is used, because it
        // assigns bottomNavigationView that the lines below call.
        init();

        // Show the dashboard by default
        tb.setVisibility(View.GONE);
        change_status();
        getSupportFragmentManager().beginTransaction().replace(R.id.homePageFrameLayout, new DashFragment()).commit();
        bottomNavigationView.setSelectedItemId(R.id.navigation_home);
        // Registers the same listener already set in init, so the tab behaviour is unchanged.
        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);

        // get intent data
        intent = getIntent();
        if (intent.hasExtra("sign")) {
            Log.e("sign--> ", "" + intent.getStringExtra("sign"));
            if (intent.getStringExtra("sign").equals("sign")) {
                Log.e("dash--> ", "going to dash");
                tb.setVisibility(View.GONE);
                // Setting status bar color
                change_status();
                getSupportFragmentManager().beginTransaction().replace(R.id.homePageFrameLayout, new DashFragment()).commit();
                bottomNavigationView.setSelectedItemId(R.id.navigation_home);
            }
        }

        if (intent.hasExtra("logout")) {
            Log.e("logout--> ", "" + intent.getStringExtra("logout"));
            if (intent.getStringExtra("logout").equals("logout")) {
                Log.e("dash--> ", "going to dash");
                // The new instance is started without the "logout" extra, so it does not repeat
                // this branch.
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            }
        }
    }

    private void change_status() {
        // Setting Status bar color
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.status_color_abc));
    }

    private void change_status_white() {
        // Setting Status bar color
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.white));
    }


    // Initialize variables
    private void init() {
        applicationLogo = findViewById(R.id.applicationLogo);
        backButton = findViewById(R.id.backButton);
        bottomNavigationView = findViewById(R.id.bottomNavigationView);

        // Initializing
        backButton.setVisibility(View.GONE);

        // Click-listener-s
        bottomNavigationView.setOnNavigationItemSelectedListener(navListener);
    }

    /**
     * Every case hides the toolbar and sets the same status colour. They differ only in the
     * fragment they create. Returning true tells the view to show the tapped item as selected.
     */
    public BottomNavigationView.OnNavigationItemSelectedListener navListener = new BottomNavigationView.OnNavigationItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {

            Fragment selectedFragment = null;

            switch (item.getItemId()) {
                case R.id.navigation_home:
                    // Remove toolbar
                    tb.setVisibility(View.GONE);
                    change_status();
                    selectedFragment = new DashFragment();
                    break;
                case R.id.navigation_booking:
                    // Remove toolbar
                    tb.setVisibility(View.GONE);
                    change_status();
                    selectedFragment = new BookingFragment();
                    break;
                case R.id.navigation_notifications:
                    // Remove toolbar
                    tb.setVisibility(View.GONE);
                    change_status();
                    selectedFragment = new NotiFragment();
                    break;
                case R.id.navigation_account:
                    change_status();
                    // Remove toolbar
                    tb.setVisibility(View.GONE);
                    selectedFragment = new AccountFragment();
                    break;
            }
            // replace leaves one fragment in the container. A new instance is made on each tap, so
            // a tab does not keep its state between visits.
            getSupportFragmentManager().beginTransaction().replace(R.id.homePageFrameLayout, selectedFragment).commit();
            return true;
        }

    };

    @Override
    public void onBackPressed() {
        // Closes the activity instead of using the default back handling.
        finish();
    }

    /*** track the referrals and save
     * the referral code to shared pref*/
    public void trackRefer() {
        Log.e("trackRefer-->", " Tracking Started");
        // Passing this as the listener owner ties the callbacks to this activity's lifecycle.
        FirebaseDynamicLinks.getInstance().getDynamicLink(getIntent()).addOnSuccessListener(this, (@Nullable PendingDynamicLinkData linkData) -> {
            if (linkData != null) {
                Uri deepLink = linkData.getLink();
                try {
                    String dl_string = deepLink.toString();
                    Log.e("have deepLink", "-->" + dl_string);
                    // lastIndexOf gives -1 when "y=" is absent, so i becomes 1 and the check below
                    // skips saving. For a link ending in y=AB12&z=1, everything after the last
                    // "y=" is kept, so "AB12&z=1" is stored.
                    final int i = dl_string.lastIndexOf("y=") + 2;
                    if (i > 1) {
                        String refer_code = dl_string.substring(i);
                        SharedPreferences sharpref = getApplicationContext().getSharedPreferences(
                                Helpers.SHARED_PREF,
                                Context.MODE_PRIVATE);
                        SharedPreferences.Editor pref_editor = sharpref.edit();
                        pref_editor.putString("ref", refer_code);
                        pref_editor.apply();
                    }
                } catch (Exception e) {
                    Log.e("Exception", "-->" + e.toString());
                }
            }
        }).addOnFailureListener(this, e -> Log.e("Firebase Error", "getDynamicLink:onFailure", e));
    }
}
