/*
 * Drives the hospital details screen against the test backend. Most tests reach it as a user
 * would: through the hospital list of a treatment system, a search and the first row's view
 * button. They then check the shown fields, the facilities list, the rating form and the buttons
 * that lead to departments, doctors, services or a website. Navigation follows the next intent an
 * activity started, and the target activity is started from that intent, so each step sees the
 * exact extras the app passed. The expected texts are the backend's fixture data for systems "1",
 * "2" and "4".
 */
package com.belratec.medq.Hospital;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.row;
import static com.belratec.medq.AppTestSupport.tap;
import static com.belratec.medq.AppTestSupport.text;
import static com.belratec.medq.AppTestSupport.waitForToast;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.RatingBar;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.Activities.ComingSoonActivity;
import com.belratec.medq.Activities.LoginActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Departments.DepartmentListActivity;
import com.belratec.medq.Doctors.DoctorsInHospitalListActivity;
import com.belratec.medq.Facilities.FacilitiesModel;
import com.belratec.medq.R;
import com.belratec.medq.ServicesList.ServicesListActivity;
import com.belratec.medq.TreatmentSystemList.TreatmentSystemModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HospitalDetailsActivityNewTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * Looks up the recyclerView id on whichever screen is given and waits only for an adapter, so
     * it returns the rows bound at that moment.
     */
    private static List<String> texts(Activity activity, int id) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        return AppTestSupport.texts(list, id);
    }

    /** Opens the hospital list of the system, searches the name and views the one hospital found. */
    private static HospitalDetailsActivityNew details(String systemId, String name) {
        // Only the id is set; the list screen reads the model from the "treatmentSystemModel"
        // extra.
        TreatmentSystemModel system = new TreatmentSystemModel();
        system.setId(systemId);
        HospitalListActivity list = AppTestSupport.start(HospitalListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), HospitalListActivity.class)
                        .putExtra("treatmentSystemModel", system));
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        waitUntil(() -> rows.getAdapter() != null);
        ((EditText) list.findViewById(R.id.et_search)).setText(name);
        // Row 0 is tapped after filtering, so the name given must make the wanted hospital the
        // first match.
        tap(row(rows, 0).findViewById(R.id.btn_view_hospital));
        // Starts the details from the intent the list fired, so the screen gets the model the list
        // passed.
        return AppTestSupport.start(HospitalDetailsActivityNew.class, nextStarted(list));
    }

    @Test
    public void detailsShowTheHospitalAndItsFacilitiesAndAFacilityTapOpensIt() {
        HospitalDetailsActivityNew details = details("1", "Lakeshore");

        assertEquals("Lakeshore General Hospital", text(details, R.id.txt_hospital_name));
        assertEquals("KL-EKM-H001", text(details, R.id.tv_dise_code));
        assertEquals("04842701234", text(details, R.id.tv_phone));
        assertEquals("contact@lakeshore.example", text(details, R.id.tv_mail));
        assertEquals("NH 66 Bypass, Maradu, Kochi, Kerala 682304", text(details, R.id.tv_address));
        assertEquals("A 300-bed general hospital with round-the-clock emergency and trauma care.", text(details, R.id.tv_about));
        assertEquals("OP Time : 8:00 AM - 8:00 PM", text(details, R.id.tv_op_time));
        assertEquals(Arrays.asList("24x7 Emergency & Trauma", "Intensive Care Unit", "In-house Pharmacy"),
                texts(details, R.id.title));

        // Row 1 is the second facility, "Intensive Care Unit"; its tap must start
        // ComingSoonActivity with that model serialized under "facilitiesModel".
        tap(row(details.findViewById(R.id.recyclerView), 1));
        Intent facility = nextStarted(details);
        assertEquals(ComingSoonActivity.class.getName(), facility.getComponent().getClassName());
        assertEquals("Intensive Care Unit", ((FacilitiesModel) facility.getSerializableExtra("facilitiesModel")).getTitle());
    }

    @Test
    public void detailsShowTheHospitalsOwnRating() {
        // System "2" and its Dhanwantari hospital give a rating that is read from the hospital's
        // own data, not from the user's rating.
        HospitalDetailsActivityNew details = details("2", "Dhanwantari");

        assertEquals("Sree Dhanwantari Ayurveda Hospital", text(details, R.id.txt_hospital_name));
        assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.hs_rating)).getRating(), 0.01f); // 4.7 in half stars
    }

    @Test
    public void ratingIsStoredAndShownTheNextTime() {
        // Logs in first; without a session the submit takes the login path tested below.
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        // nanoTime makes the comment unique to this run, so the later read cannot pass on a
        // comment stored by an earlier run.
        String comment = "Dialysis slot within a day " + System.nanoTime();
        HospitalDetailsActivityNew details = details("1", "Malabar");
        ((RatingBar) details.findViewById(R.id.rb_user_rating)).setRating(4);
        ((EditText) details.findViewById(R.id.et_user_comment)).setText(comment);
        details.findViewById(R.id.btn_user_comment).performClick();
        // Waits for the confirmation toast before reopening, so the second screen loads after the
        // rating has been sent.
        waitForToast("Thank you for rating Malabar City Hospital");

        // A fresh details screen loads again, so the stars and comment must come back from the
        // backend rather than from the first screen's views.
        HospitalDetailsActivityNew again = details("1", "Malabar");
        assertEquals(4.0f, ((RatingBar) again.findViewById(R.id.rb_user_rating)).getRating(), 0.01f);
        assertEquals(comment, text(again, R.id.et_user_comment));
    }

    @Test
    public void ratingLoggedOutAsksToLogIn() {
        // No logIn call here; Robolectric starts each test with empty preferences, so no session
        // is stored.
        HospitalDetailsActivityNew details = details("1", "Malabar");
        ((RatingBar) details.findViewById(R.id.rb_user_rating)).setRating(3);
        details.findViewById(R.id.btn_user_comment).performClick();

        waitForToast("Please login to continue");
        // Besides the toast, the screen must start LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted(details).getComponent().getClassName());
    }

    @Test
    public void hospitalOpensItsDepartmentsDoctorsAndServicesOrItsOwnWebsite() {
        HospitalDetailsActivityNew details = details("1", "Lakeshore");

        details.findViewById(R.id.btn_view_departments).performClick();
        DepartmentListActivity departments = AppTestSupport.start(DepartmentListActivity.class, nextStarted(details));
        // Departments of hospital "1" in the backend's order.
        assertEquals(Arrays.asList("Cardiology", "Paediatrics", "Orthopaedics", "General Medicine"),
                texts(departments, R.id.department_name));
        ((EditText) departments.findViewById(R.id.et_search)).setText("PAEDIA");
        // The upper-case query still matches "Paediatrics", so the department filter ignores case.
        assertEquals(Arrays.asList("Paediatrics"), texts(departments, R.id.department_name));
        // The helper gets a pull-to-refresh on the departments screen as its reload step.
        AppTestSupport.reloadAfterFruitlessSearch(departments, () -> AppTestSupport.pullToRefresh(departments));

        details.findViewById(R.id.btn_view_doctors).performClick();
        Intent doctors = nextStarted(details);
        assertEquals(DoctorsInHospitalListActivity.class.getName(), doctors.getComponent().getClassName());
        // The doctors screen receives the whole hospital model under "currentModel"; id "1" is
        // Lakeshore's.
        assertEquals("1", ((MyModel) doctors.getSerializableExtra("currentModel")).getId());

        details.findViewById(R.id.btn_our_services).performClick();
        ServicesListActivity services = AppTestSupport.start(ServicesListActivity.class, nextStarted(details));
        assertEquals(Arrays.asList("Master Health Check-up", "Home Sample Collection", "Teleconsultation"),
                texts(services, R.id.service_name));

        // The hospital in system "4" makes the services button open an ACTION_VIEW intent for its
        // own site instead of starting ServicesListActivity.
        HospitalDetailsActivityNew unani = details("4", "Hakeem");
        unani.findViewById(R.id.btn_our_services).performClick();
        Intent website = nextStarted(unani);
        assertEquals(Intent.ACTION_VIEW, website.getAction());
        assertEquals(Uri.parse("https://hakeemajmal.example/services"), website.getData());
    }

    @Test
    public void departmentsPulledOfflineStopTheSpinner() {
        // Starts the departments screen directly, with only the "hospital_id" extra.
        DepartmentListActivity departments = AppTestSupport.start(DepartmentListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), DepartmentListActivity.class).putExtra("hospital_id", "1"));
        SwipeRefreshLayout spinner = departments.findViewById(R.id.swipe_refresh);
        // Lets the first load finish, so its completion cannot clear the spinner and make the test
        // pass for the wrong reason.
        waitUntil(() -> !spinner.isRefreshing());
        // With the active network info set to null, the app sees no connection.
        shadowOf((ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        spinner.setRefreshing(true); // as the pull shows it
        AppTestSupport.pullToRefresh(departments);
        // Without a network the pull must still stop the spinner, or it would keep spinning.
        assertFalse(spinner.isRefreshing());
    }
}
