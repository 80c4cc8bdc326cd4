/*
 * Exercises the home dashboard inside MainActivity against the test backend. It covers the
 * twenty-entry feature grid and its search, the top-doctors strip, and the greeting that stores
 * the profile and sets up the referral short link. It also covers push-token registration, the
 * address shown from GPS and a geocoder, the side drawer, and the doctor-only portal shortcut. api
 * builds a Retrofit client on the app's base URL with a scalars converter, so tests read raw JSON
 * and derive expected values from it. newPatient and userdata use that client to sign up a fresh
 * user and read back that user's dashboard record. FedGeocoder stands in for the platform geocoder
 * in the two location tests, and idleFor moves the main looper's clock forward for the screen's
 * delayed steps.
 */
package com.belratec.medq.Fragments;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.boundRow;
import static com.belratec.medq.AppTestSupport.boundTexts;
import static com.belratec.medq.AppTestSupport.logIn;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.prefs;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.Activities.ComingSoonActivity;
import com.belratec.medq.Activities.HealthClubRegistrationActivity;
import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.Activities.MainActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Blood.BloodListActivity;
import com.belratec.medq.Doctors.DoctorSchedulePanel.ScheduleHomeListActivity;
import com.belratec.medq.Doctors.DoctorsDetailsActivity;
import com.belratec.medq.Doctors.DoctorsModel;
import com.belratec.medq.Emergency.Emergency_type.EmergencyTypeListActivity;
import com.belratec.medq.Lab.LabListActivity;
import com.belratec.medq.Network.Api;
import com.belratec.medq.NurseAtHome.NurseAtHomeListActivity;
import com.belratec.medq.PatientCare.PatientCareListActivity_new;
import com.belratec.medq.R;
import com.belratec.medq.Specialization.SpecializationListActivity;
import com.belratec.medq.TreatmentSystemList.TreatmentSystemListActivity;
import com.belratec.medq.Utils.MyAppUtils;
import com.belratec.medq.Utils.NetworkCheck;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class DashFragmentTest {
    /**
     * Paired with role "3" in logIn to show the doctor portal.
     */
    private static final String DOCTOR_TOKEN = "c3e7b19a04f64d2e8b5a7c6d1f0e9b82";
    /** Seed user 2, whose short-link code is "mQr4hUL". */
    private static final String RAHUL_TOKEN = "a81c4e6f2d9b47e0b3c5f17a9e2d6c48";

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static Api api() {
        return new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build().create(Api.class);
    }

    /** Signs a new patient up (appLogin, then appRegister with the OTP it answers); returns the auth token. */
    private static String newPatient() throws Exception {
        // nextInt(900000000) plus 100000000 gives nine digits from 100000000 to 999999999; with
        // the leading 9 the phone has ten digits, e.g. 23456789 gives "9123456789".
        String phone = "9" + (100000000 + new Random().nextInt(900000000));
        // The login call gets role "0" and the number prefixed with 91; its reply's "otp" is what
        // registration must echo back.
        String otp = new JSONObject(api().appLogin("0", "91" + phone).execute().body()).getString("otp");
        // Registration gets the bare ten-digit number and a name made distinct by it, and its
        // reply's auth_token becomes the new user's session.
        return new JSONObject(api().appRegister(phone, "Asha " + phone, "", "O+", "Female", "1-1-1990", otp)
                .execute().body()).getString("auth_token");
    }

    private static JSONObject userdata(String token) {
        try {
            return new JSONObject(api().userDashboard(token).execute().body()).getJSONObject("data").getJSONObject("userdata");
        } catch (Exception e) {
            // Any request or parsing failure becomes an AssertionError, so the test fails, and
            // callers such as the waitUntil lambdas need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static MainActivity home() {
        return AppTestSupport.start(MainActivity.class, new Intent());
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void gridShowsTheTwentyFeaturesAndEachOpensItsScreen() {
        // Each row holds the cell's label, the screen its tap must start, and the expected "from"
        // extra; null means the intent carries none.
        Object[][] features = {
                {"Doctors", SpecializationListActivity.class, "doctor"},
                {"Hospitals", TreatmentSystemListActivity.class, "hospital"},
                {"Speciality", SpecializationListActivity.class, "multi_speciality"},
                {"Clinics", TreatmentSystemListActivity.class, "clinic"},
                {"Pharmacies", TreatmentSystemListActivity.class, "pharmacy"},
                {"Labs & Diagnosis", LabListActivity.class, null},
                {"Emergency Contact", EmergencyTypeListActivity.class, null},
                {"Patient Care & Transport", PatientCareListActivity_new.class, null},
                {"Doctors Online Consultation", ComingSoonActivity.class, null},
                {"Counselling Psychology", ComingSoonActivity.class, null},
                {"medQ-Store", ComingSoonActivity.class, null},
                {"medQ-LAB", LabListActivity.class, null},
                {"Doctor @ Home", SpecializationListActivity.class, "doctor_at_home"},
                {"Nurses @ Home", NurseAtHomeListActivity.class, null},
                {"Health Insurance", ComingSoonActivity.class, null},
                {"medQ-Health Club", HealthClubRegistrationActivity.class, null},
                {"medQ-Health Tips", TreatmentSystemListActivity.class, "medq_tips"},
                {"Government Hospitals", TreatmentSystemListActivity.class, "govt"},
                {"Blood", BloodListActivity.class, null},
                {"Pain & Palliative Care", TreatmentSystemListActivity.class, "palliative"}};
        logIn(PATIENT_TOKEN, "0");
        MainActivity main = home();
        RecyclerView grid = main.findViewById(R.id.recyclerViewForMenu);
        // Every intent started so far is thrown away, so getNextStartedActivity in the loop sees
        // only what a cell tap opens.
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue; // the location permission request of onResume
        }

        // The table has twenty rows, so the grid must hold exactly twenty items.
        assertEquals(features.length, grid.getAdapter().getItemCount());
        for (int i = 0; i < features.length; i++) {
            View cell = boundRow(grid, i);
            assertEquals(features[i][0], ((TextView) cell.findViewById(R.id.subject)).getText().toString());
            ImageView icon = cell.findViewById(R.id.image_view);
            // Each cell's icon must be loaded before the cell is tapped.
            waitUntil(() -> icon.getDrawable() != null);
            idleFor(1); // taps within 1 s of the last one are dropped
            cell.performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(((Class<?>) features[i][1]).getName(), opened.getComponent().getClassName());
            // For null entries this passes only when there is no "from" extra, because
            // getStringExtra returns null for a missing key.
            assertEquals(features[i][2], opened.getStringExtra("from"));
        }

        // With no active network, the tap on the first cell must start nothing and show
        // NetworkCheck's message as a toast.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Another second passes so this tap is not dropped as too close to the loop's last one.
        idleFor(1);
        boundRow(grid, 0).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(NetworkCheck.message(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchKeepsTheMatchingFeaturesAndHidesTheGridWhenNothingMatches() {
        MainActivity main = home();
        EditText search = main.findViewById(R.id.search_bar);
        RecyclerView grid = main.findViewById(R.id.recyclerViewForMenu);

        search.setText("lab");
        // Matching ignores case: "lab" keeps both "Labs & Diagnosis" and "medQ-LAB", in grid
        // order.
        assertEquals(Arrays.asList("Labs & Diagnosis", "medQ-LAB"), boundTexts(grid, R.id.subject));

        search.setText("dentist");
        // With no match the whole grid is hidden rather than left empty, and a toast says so.
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals("No searched items...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void topDoctorsComeFromTheBackendAndATapOpensTheDoctor() throws Exception {
        logIn(PATIENT_TOKEN, "0");
        MainActivity main = home();
        RecyclerView strip = main.findViewById(R.id.recyclerViewForDoctors);
        waitUntil(() -> strip.getAdapter() != null);

        // The expected strip comes from the same endpoint, called with three empty strings; its
        // top_doctor_list gives the names in order.
        JSONArray doctors = new JSONObject(api().doctor_list("", "", "").execute().body())
                .getJSONObject("data").getJSONArray("top_doctor_list");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < doctors.length(); i++) {
            names.add(doctors.getJSONObject(i).getString("name"));
        }
        // At least two doctors are needed, because the test taps position 1.
        assertTrue(names.size() > 1);
        assertEquals(names, boundTexts(strip, R.id.name));
        assertTrue(main.findViewById(R.id.ll_doctors).isShown());

        boundRow(strip, 1).performClick();
        Intent details = nextStarted(main);
        assertEquals(DoctorsDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The tapped doctor travels as a serialized DoctorsModel under "currentModel", and its id
        // must match the backend's second entry.
        assertEquals(doctors.getJSONObject(1).getString("id"),
                ((DoctorsModel) details.getSerializableExtra("currentModel")).getId());
        DoctorsDetailsActivity profile = AppTestSupport.start(DoctorsDetailsActivity.class, details);
        // The profile shows that doctor's op_time after the "OP Time : " prefix.
        assertEquals("OP Time : " + doctors.getJSONObject(1).getString("op_time"), AppTestSupport.text(profile, R.id.tv_op_time));
    }

    @Test
    public void greetingStoresTheProfileAndMakesTheReferralLink() throws Exception {
        // A new account is used so its dynamic_link starts empty, which lets the test watch the
        // link being created.
        String token = newPatient();
        JSONObject user = userdata(token);
        String userId = user.getString("user_id");
        assertEquals("", user.getString("dynamic_link"));
        logIn(token, "0");
        // Opened from user 2's invitation link: MainActivity keeps the inviter as "ref".
        MainActivity main = AppTestSupport.start(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/?invitedby=2")));

        TextView name = main.findViewById(R.id.userName);
        // The greeting fills the name from the dashboard answer, so the stored profile is checked
        // only after it appears.
        waitUntil(() -> name.getText().toString().equals(user.optString("name")));
        // The greeting stores user id, role, name and phone in preferences.
        assertEquals(userId, prefs().getString("user_id", ""));
        assertEquals("0", prefs().getString("role_id", ""));
        assertEquals(user.getString("name"), prefs().getString("name", ""));
        assertEquals(user.getString("phone"), prefs().getString("phone", ""));

        idleFor(1); // the link is made a second after the greeting
        // The code appears in preferences first, and must then also reach the backend as this
        // user's dynamic_link.
        waitUntil(() -> !prefs().getString("com.belratec.medqlink", "").isEmpty());
        String code = prefs().getString("com.belratec.medqlink", "");
        waitUntil(() -> code.equals(userdata(token).optString("dynamic_link")));
        // The invitedby value 2 from the opening link ends up as this user's inviter on the
        // backend.
        assertEquals("2", userdata(token).getString("invited_by"));

        // A friend taps the shared short link: it opens MainActivity, which keeps this user as the inviter.
        Intent tap = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/link/" + code))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager checks that the manifest routes the short-link
        // path to MainActivity, not just that the activity works when named.
        ActivityInfo found = ApplicationProvider.getApplicationContext().getPackageManager()
                .resolveActivity(tap, 0).activityInfo;
        assertEquals(MainActivity.class.getName(), found.name);
        // setClassName pins the resolved component, so start launches exactly what resolution
        // picked.
        AppTestSupport.start(MainActivity.class, tap.setClassName(found.packageName, found.name));
        // The user who owns the code is what ends up under "ref".
        waitUntil(() -> userId.equals(prefs().getString("ref", "")));
    }

    @Test
    public void pushTokenReachesTheBackendForThisUser() throws Exception {
        String token = newPatient();
        logIn(token, "0");
        home();

        // The token is sent in the background, so the test waits for the app's success line logged
        // under the "onResponse-->" tag.
        waitUntil(() -> ShadowLog.getLogsForTag("onResponse-->").stream()
                .anyMatch(log -> log.msg.equals("add_notification_token success")));
        String instanceId = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        // Sending the same instance id again must be answered as already saved, which shows the
        // app stored this exact token for this user.
        assertEquals("Notification token already saved", new JSONObject(
                api().add_notification_token(instanceId, token).execute().body()).getString("message"));
    }

    /** The device's geocoder, answering the address a test gives it. */
    @Implements(Geocoder.class)
    public static class FedGeocoder {
        /**
         * Set by a test before the screen asks; every lookup returns it, whatever the coordinates
         * or maxResults.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    @Config(shadows = FedGeocoder.class)
    public void deviceLocationShowsTheAddressAndKeepsTheCoordinates() {
        Application app = ApplicationProvider.getApplicationContext();
        // Both location permissions are granted up front, GPS is enabled, and a last known fix is
        // set at 9.9312, 76.306, so the delayed read has a position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(9.9312);
        here.setLongitude(76.306);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "NH 66 Bypass, Maradu, Kochi");
        FedGeocoder.addresses = Collections.singletonList(address);

        MainActivity main = home();
        idleFor(10); // the location is read 10 s after the screen resumes

        TextView location = main.findViewById(R.id.tv_loc);
        assertTrue(location.isShown());
        assertEquals("NH 66 Bypass, Maradu, Kochi", location.getText().toString());
        // The coordinates are stored as the text of the doubles, e.g. "76.306".
        assertEquals("9.9312", MyAppUtils.getLatitude(main));
        assertEquals("76.306", MyAppUtils.getLongitude(main));
    }

    @Test
    @Config(shadows = FedGeocoder.class)
    public void grantingTheAskedLocationPermissionFetchesTheLocation() {
        Application app = ApplicationProvider.getApplicationContext();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // No permission is granted here, so the first read cannot get a position and the address
        // view stays hidden.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Marine Drive, Kochi");
        FedGeocoder.addresses = Collections.singletonList(address);
        MainActivity main = home();
        idleFor(10);
        TextView location = main.findViewById(R.id.tv_loc);
        assertFalse(location.isShown()); // no position is known without the permission

        // A fix is set only now, so an address can appear only after the grant below.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, new Location(LocationManager.GPS_PROVIDER));
        // The permission request the screen made on its own is replayed with its request code and
        // permission list.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // The result array has two entries, so the recorded request is expected to hold two
        // permissions.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Another ten seconds lets the delayed read run with the permission and the fix in place.
        idleFor(10);
        assertEquals("Marine Drive, Kochi", location.getText().toString());
    }

    @Test
    public void drawerSharesTheLinkLogsOutAndThenOffersTheLogin() {
        logIn(RAHUL_TOKEN, "0");
        MainActivity main = home();
        TextView name = main.findViewById(R.id.userName);
        waitUntil(() -> name.getText().toString().equals("Rahul Nair"));
        Menu drawer = ((NavigationView) main.findViewById(R.id.nv)).getMenu();
        // While logged in, the drawer hides its login item.
        assertFalse(drawer.findItem(R.id.nav_item_login).isVisible());

        // Drawer items are triggered through the menu directly; share starts a chooser that wraps
        // the ACTION_SEND intent.
        drawer.performIdentifierAction(R.id.nav_item_share, 0);
        Intent send = nextStarted(main).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://app.example/link/mQr4hUL"));

        // Logout from the drawer must clear the same keys and restart MainActivity with the
        // "logout" extra, just as the account tab does.
        drawer.performIdentifierAction(R.id.nav_item_logout, 0);
        assertFalse(prefs().contains("loggedIn"));
        assertFalse(prefs().contains("token"));
        Intent restart = nextStarted(main);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertEquals("logout", restart.getStringExtra("logout"));

        // Starting the restart intent unchanged shows the drawer a logged-out user gets: share and
        // logout hidden, and login leading to the login screen.
        MainActivity loggedOut = AppTestSupport.start(MainActivity.class, restart);
        Menu items = ((NavigationView) loggedOut.findViewById(R.id.nv)).getMenu();
        assertFalse(items.findItem(R.id.nav_item_logout).isVisible());
        assertFalse(items.findItem(R.id.nav_item_share).isVisible());
        items.performIdentifierAction(R.id.nav_item_login, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());
    }

    @Test
    public void doctorSeesThePortalShortcutToTheSchedules() {
        logIn(PATIENT_TOKEN, "0");
        // With patient role "0" the doctor portal block stays hidden.
        assertFalse(home().findViewById(R.id.ll_portal_menu_doctor).isShown());

        // With role "3" and the doctor's token the portal block shows, and its first entry opens
        // the schedules list.
        logIn(DOCTOR_TOKEN, "3");
        MainActivity main = home();
        assertTrue(main.findViewById(R.id.ll_portal_menu_doctor).isShown());
        main.findViewById(R.id.ll_portal_doc1).performClick();
        assertEquals(ScheduleHomeListActivity.class.getName(), nextStarted(main).getComponent().getClassName());
    }
}
