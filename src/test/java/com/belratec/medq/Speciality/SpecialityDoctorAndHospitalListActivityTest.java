/*
 * Robolectric tests of the screen for one specialization, which is chosen by the "sp_id" extra
 * with "from" set to "specialization". Its view pager holds FragmentOne, FragmentTwo and
 * FragmentThree, whose lists the tests read as hospitals, doctors and clinics. The tab helper
 * turns the pager to a page, runs the main looper, then finds that page's fragment by class.
 * Besides the tab contents and the screens their rows open, the tests cover a refresh after an
 * unknown id and a recreated activity. Each test waits for the pager's adapter before touching any
 * tab.
 */
package com.belratec.medq.Speciality;

import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.row;
import static com.belratec.medq.AppTestSupport.texts;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Doctors.DoctorsDetailsActivity;
import com.belratec.medq.Hospital.HospitalDetailsActivityNew;
import com.belratec.medq.Hospital.MyModel;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpecialityDoctorAndHospitalListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** The list of the tab's fragment, once the pager has created it. */
    private static RecyclerView tab(SpecialityDoctorAndHospitalListActivity screen, Class<? extends Fragment> page) {
        ((ViewPager) screen.findViewById(R.id.view_pager)).setCurrentItem(page == FragmentOne.class ? 0
                : page == FragmentTwo.class ? 1 : 2);
        // Running the main looper idle lets the work queued by the page change finish, so the
        // page's fragment exists with its view before the search below.
        shadowOf(Looper.getMainLooper()).idle();
        // Fragments are matched by class, not by pager position. The page map above (FragmentOne
        // 0, FragmentTwo 1, any other class 2) is the only place the tab order appears.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                // requireView throws IllegalStateException if the fragment has no view, which
                // fails the test at once.
                return f.requireView().findViewById(R.id.recyclerView);
            }
        }
        // The message names the fragment class that was not found among the attached fragments.
        throw new AssertionError("no " + page.getSimpleName());
    }

    private static List<String> names(RecyclerView list) {
        return texts(list, R.id.name);
    }

    @Test
    public void tabsListTheHospitalsDoctorsAndClinicsOfTheSpecializationAndOpenThem() {
        // Specialization 6 is expected to have exactly one hospital, one doctor and one clinic.
        SpecialityDoctorAndHospitalListActivity screen = AppTestSupport.start(SpecialityDoctorAndHospitalListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), SpecialityDoctorAndHospitalListActivity.class)
                        .putExtra("sp_id", "6").putExtra("from", "specialization"));
        // Tabs are read only after the pager has an adapter, since without one it has no pages to
        // select.
        waitUntil(() -> ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter() != null);

        RecyclerView hospitals = tab(screen, FragmentOne.class);
        assertEquals(Arrays.asList("Lakeshore General Hospital"), names(hospitals));
        RecyclerView doctors = tab(screen, FragmentTwo.class);
        assertEquals(Arrays.asList("Dr. Nisha Thomas"), names(doctors));
        RecyclerView clinics = tab(screen, FragmentThree.class);
        assertEquals(Arrays.asList("Periyar Family Clinic"), names(clinics));

        // Advances the main looper's clock by four seconds, running anything posted with a delay
        // up to then, before the clinic row is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        row(clinics, 0).findViewById(R.id.btn_view_hospital).performClick();
        // The view button starts HospitalDetailsActivityNew and passes the clinic as a serialized
        // MyModel under "currentModel". The clinic's id "4" and its opening hours can therefore be
        // checked without starting that screen.
        Intent details = nextStarted(screen);
        assertEquals(HospitalDetailsActivityNew.class.getName(), details.getComponent().getClassName());
        MyModel clinic = (MyModel) details.getSerializableExtra("currentModel");
        assertEquals("4", clinic.getId());
        assertEquals("8:30 AM - 9:00 PM", clinic.getOp_time());

        // The doctor row is tapped on a freshly looked-up tab. The intent this starts is then used
        // to start a real DoctorsDetailsActivity, whose op-time line carries the "OP Time : "
        // prefix.
        row(tab(screen, FragmentTwo.class), 0).performClick();
        DoctorsDetailsActivity doctor = AppTestSupport.start(DoctorsDetailsActivity.class, nextStarted(screen));
        assertEquals("OP Time : 5:00 PM - 8:00 PM", AppTestSupport.text(doctor, R.id.tv_op_time));
    }

    /**
     * Builds the start intent for any specialization id, always with "from" set to
     * "specialization".
     */
    private static Intent intent(String spId) {
        return new Intent(ApplicationProvider.getApplicationContext(), SpecialityDoctorAndHospitalListActivity.class)
                .putExtra("sp_id", spId).putExtra("from", "specialization");
    }

    private static void waitForPager(SpecialityDoctorAndHospitalListActivity screen) {
        waitUntil(() -> ((ViewPager) screen.findViewById(R.id.view_pager)).getAdapter() != null);
    }

    @Test
    public void refreshAfterAnUnknownSpecializationShowsTheTabs() {
        // Id 99 is unknown, so loading ends in a toast. The test then changes sp_id on the
        // screen's own intent, so the refresh should ask for specialization 6, show the tabs and
        // hide the placeholder.
        SpecialityDoctorAndHospitalListActivity screen = AppTestSupport.start(SpecialityDoctorAndHospitalListActivity.class, intent("99"));
        AppTestSupport.waitForToast("Specialization not found");
        screen.getIntent().putExtra("sp_id", "6");
        AppTestSupport.pullToRefresh(screen);
        waitForPager(screen);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_content).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.placeholder_nodata).getVisibility());
    }

    @Test
    public void aRecreatedScreenStillListsTheHospitals() {
        // setup drives the activity through create, start and resume. recreate then destroys it
        // and builds a new instance, as a configuration change would, and that instance must again
        // get a pager adapter and list the hospital.
        ActivityController<SpecialityDoctorAndHospitalListActivity> controller =
                Robolectric.buildActivity(SpecialityDoctorAndHospitalListActivity.class, intent("6")).setup();
        waitForPager(controller.get());
        SpecialityDoctorAndHospitalListActivity screen = controller.recreate().get();
        waitForPager(screen);
        assertEquals(Arrays.asList("Lakeshore General Hospital"), names(tab(screen, FragmentOne.class)));
    }
}
