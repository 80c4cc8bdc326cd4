/*
 * Tests the five hospital list screens (hospital, clinic, government, palliative and
 * multi-speciality) against the test backend. Each test opens a screen with a system id in the
 * "treatmentSystemModel" extra and waits for the list adapter. It then checks nearest-first order,
 * text search, picking a place, the details intent, logos, a failed reload and the binding of a
 * reused row. A @Before step stores a fixed latitude and longitude before every test, so the
 * expected order depends on that point.
 */
package com.belratec.medq.Hospital;

import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.prefs;
import static com.belratec.medq.AppTestSupport.row;
import static com.belratec.medq.AppTestSupport.texts;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;
import com.belratec.medq.TreatmentSystemList.TreatmentSystemModel;
import com.google.android.libraries.places.api.model.AutocompletePrediction;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HospitalListActivityTest {

    @BeforeClass
    public static void backend() {
        // Runs once, before any test in the class.
        AppTestSupport.startBackend();
    }

    /** The device is in Kozhikode. */
    @Before
    public void location() {
        // commit() writes the values at once, before any screen that reads the location is
        // started.
        prefs().edit().putString("latitude", "11.2588").putString("longitude", "75.7804").commit();
    }

    /** The list screen as TreatmentSystemAdapter opens it for a tapped system. */
    private static <T extends Activity> T open(Class<T> screen, String systemId) {
        TreatmentSystemModel system = new TreatmentSystemModel();
        system.setId(systemId);
        T activity = AppTestSupport.start(screen, new Intent(ApplicationProvider.getApplicationContext(), screen)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("treatmentSystemModel", system));
        // Waits for the adapter so that callers can read rows as soon as this returns.
        waitUntil(() -> list(activity).getAdapter() != null);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    private static List<String> names(Activity activity) {
        return texts(list(activity), R.id.name);
    }

    private static void search(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_search)).setText(text);
    }

    /** Taps the first row's view button (after the 3 s double-tap guard) and returns the details intent. */
    private static MyModel viewFirst(Activity activity) {
        // Idling the main looper for 4 s moves Robolectric's clock past the 3 s guard; with less,
        // the click could be ignored and nextStarted would find no intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        row(list(activity), 0).findViewById(R.id.btn_view_hospital).performClick();
        Intent details = nextStarted(activity);
        assertEquals(HospitalDetailsActivityNew.class.getName(), details.getComponent().getClassName());
        // Returns the model the list passed, so callers can check fields such as op time without
        // starting the details screen.
        return (MyModel) details.getSerializableExtra("currentModel");
    }

    @Test
    public void eachCategoryListsTheSystemsHospitalsNearestFirstAndSearchesThem() {
        HospitalListActivity hospitals = open(HospitalListActivity.class, "1");
        // From the stored point Malabar comes before Lakeshore; picking Kochi later reverses this
        // order.
        assertEquals(Arrays.asList("Malabar City Hospital", "Lakeshore General Hospital"), names(hospitals));
        // Each other screen shows only its own kind for the given system, for example a different
        // single hospital for clinics and for palliative care in system "2".
        assertEquals(Arrays.asList("Kerala Ayurveda Clinic"), names(open(ClinicListActivity.class, "2")));
        assertEquals(Arrays.asList("Government Homoeopathic Hospital Kannur"), names(open(GovtListActivity.class, "3")));
        assertEquals(Arrays.asList("Karunya Ayurveda Palliative Centre"), names(open(PalliativeListActivity.class, "2")));
        assertEquals(Arrays.asList("Travancore Multi-Speciality Hospital"), names(open(MultiSpecialityListActivity.class, "1")));

        // The mixed-case query matches, so search ignores case; the next queries match the address
        // text and the "KL-EKM" code, not only names.
        search(hospitals, "lakeSHORE");
        assertEquals(Arrays.asList("Lakeshore General Hospital"), names(hospitals));
        search(hospitals, "mavoor road");
        assertEquals(Arrays.asList("Malabar City Hospital"), names(hospitals));
        search(hospitals, "KL-EKM");
        assertEquals(Arrays.asList("Lakeshore General Hospital"), names(hospitals));
        search(hospitals, "hospital");
        // "hospital" appears in both names, so both rows stay.
        assertEquals(2, names(hospitals).size());
        search(hospitals, "no such hospital");
        // With no match the list shows the empty placeholder.
        assertEquals(View.VISIBLE, hospitals.findViewById(R.id.placeholder_nodata).getVisibility());
    }

    @Test
    public void pickingAPlaceReloadsTheListAroundIt() {
        HospitalListActivity hospitals = open(HospitalListActivity.class, "1");
        // Before a place is picked, Malabar is first as the nearest to the stored point.
        assertEquals("Malabar City Hospital", names(hospitals).get(0));

        hospitals.findViewById(R.id.iv_search_by).performClick();
        // The search-by icon shows the location row that holds the place field.
        assertEquals(View.VISIBLE, hospitals.findViewById(R.id.ll_loc).getVisibility());
        AutoCompleteTextView place = hospitals.findViewById(R.id.auto_location);
        place.setText("koch");
        // The place suggestions arrive asynchronously after typing, so the test waits until the
        // adapter has at least one.
        waitUntil(() -> place.getAdapter().getCount() > 0);
        assertEquals("Kochi, Ernakulam, Kerala, India",
                ((AutocompletePrediction) place.getAdapter().getItem(0)).getFullText(null).toString());
        // Calls the item click listener directly for position 0, the Kochi suggestion.
        place.getOnItemClickListener().onItemClick(null, null, 0, 0);

        // Picking Kochi reloads the list around it, so Lakeshore, whose address is in Kochi, moves
        // to the top.
        waitUntil(() -> names(hospitals).get(0).equals("Lakeshore General Hospital"));
        assertEquals(Arrays.asList("Lakeshore General Hospital", "Malabar City Hospital"), names(hospitals));

        // The clinic and palliative screens in system "2" each repeat a place pick through the
        // shared helper.
        for (Class<? extends Activity> screen : Arrays.asList(ClinicListActivity.class, PalliativeListActivity.class)) {
            Activity reloaded = open(screen, "2");
            reloaded.findViewById(R.id.iv_search_by).performClick();
            AppTestSupport.reloadAfterFruitlessSearch(reloaded,
                    () -> AppTestSupport.pickPlace(reloaded.findViewById(R.id.auto_location), "koch"));
        }
    }

    @Test
    public void hospitalFoundBySearchOpensWithItsOpTime() {
        // Each case holds the screen class, a query that finds one hospital in system "1" and the
        // op time expected on its model.
        Object[][] cases = {
                {HospitalListActivity.class, "Lakeshore", "8:00 AM - 8:00 PM"},
                {GovtListActivity.class, "Kottayam", "8:00 AM - 2:00 PM"},
                {PalliativeListActivity.class, "Santhwanam", "9:00 AM - 5:00 PM"},
                {MultiSpecialityListActivity.class, "Travancore", "24 Hours"},
        };
        for (Object[] c : cases) {
            @SuppressWarnings("unchecked")
            Activity screen = open((Class<? extends Activity>) c[0], "1");
            search(screen, (String) c[1]);
            assertEquals(1, names(screen).size());
            // The message starts with the screen class, so a failure names the case that broke.
            assertEquals(c[0] + " search", c[2], viewFirst(screen).getOp_time());
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachHospitalShowsTheLogoThatTheBackendServes() {
        HospitalListActivity hospitals = open(HospitalListActivity.class, "1");
        ImageView logo = row(list(hospitals), 0).findViewById(R.id.image);
        waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // Samples the centre pixel and compares it with the colour expected from the served logo.
        assertEquals(0xFF00897B, bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
    }

    @Test
    public void searchAfterAFailedReloadShowsNoneOfTheOldList() {
        MultiSpecialityListActivity screen = open(MultiSpecialityListActivity.class, "1");
        screen.treatmentSystemModel.setId(""); // the backend answers status 0
        // The reload is sent with the empty id; the backend rejects it and the app shows the
        // backend's message in a toast.
        AppTestSupport.pullToRefresh(screen);
        AppTestSupport.waitForToast("medical_system_id is required");
        search(screen, "Travancore");
        // A search that would match after the earlier successful load must now find nothing, so
        // the failed reload must also have dropped the old rows.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.placeholder_nodata).getVisibility());
    }

    @Test
    public void aRecycledRowShowsItsOwnLogoAndRating() {
        // The first model has an empty logo and a rating of "4"; the second leaves both unset.
        MyModel rated = new MyModel();
        rated.setApp_logo("");
        rated.setRating("4");
        MyAdapter adapter = new MyAdapter(ApplicationProvider.getApplicationContext(),
                new ArrayList<>(Arrays.asList(rated, new MyModel())), null);
        // One holder is bound to two positions in turn, as a RecyclerView reuses rows.
        MyAdapter.MyViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(ApplicationProvider.getApplicationContext()), 0);
        adapter.onBindViewHolder(holder, 0);
        waitUntil(() -> holder.image.getDrawable() != null); // the bundled icon
        // A marker drawable plays the logo left behind by an earlier row.
        ColorDrawable previousLogo = new ColorDrawable();
        holder.image.setImageDrawable(previousLogo);
        adapter.onBindViewHolder(holder, 1);
        // The second model has no rating, so binding must reset the stars to 0 rather than keep
        // the 4.
        assertEquals(0f, holder.rb_rating.getRating(), 0f);
        // Binding must also replace the image, so the earlier row's logo is not shown.
        assertNotSame(previousLogo, holder.image.getDrawable());
    }
}
