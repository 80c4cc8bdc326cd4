/*
 * One Robolectric test that follows the home menu's Hospitals entry into the treatment-system grid
 * and on to a hospital list. It checks the five systems, narrows them by typed text, and reads the
 * TreatmentSystemModel that the tapped system passes on. It then refreshes the grid to confirm
 * that the typed search still applies to the new list.
 */
package com.belratec.medq.TreatmentSystemList;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.row;
import static com.belratec.medq.AppTestSupport.tap;
import static com.belratec.medq.AppTestSupport.texts;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Activities.MainActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Hospital.HospitalListActivity;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TreatmentSystemListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void homeGridHospitalsShowsTheSystemsSearchesThemAndOpensTheHospitalsOfTheTappedOne() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent().putExtra("sign", "sign"));
        // Row 1 of the home menu, counted from 0, is its second entry. Its label is checked before
        // tapping, so a reordered menu fails here rather than further on.
        View hospitals = row(main.findViewById(R.id.recyclerViewForMenu), 1);
        assertEquals("Hospitals", ((TextView) hospitals.findViewById(R.id.subject)).getText().toString());
        tap(hospitals);
        Intent systemsIntent = nextStarted(main);
        assertEquals(TreatmentSystemListActivity.class.getName(), systemsIntent.getComponent().getClassName());

        // The screen is started from the intent MainActivity produced, so it gets the same extras
        // a real tap would give it.
        TreatmentSystemListActivity systems = AppTestSupport.start(TreatmentSystemListActivity.class, systemsIntent);
        RecyclerView grid = systems.findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getAdapter() != null);
        assertEquals(Arrays.asList("Allopathy", "Ayurveda", "Homeopathy", "Unani", "Siddha"), texts(grid, R.id.system_name));

        ((EditText) systems.findViewById(R.id.et_search)).setText("HOMEO");
        // "HOMEO" in capitals still finds "Homeopathy", so matching ignores case.
        assertEquals(Arrays.asList("Homeopathy"), texts(grid, R.id.system_name));
        tap(row(grid, 0));

        Intent hospitalList = nextStarted(systems);
        assertEquals(HospitalListActivity.class.getName(), hospitalList.getComponent().getClassName());
        // The tapped system reaches HospitalListActivity as a serialized TreatmentSystemModel, and
        // its id "3" and name are checked.
        TreatmentSystemModel chosen = (TreatmentSystemModel) hospitalList.getSerializableExtra("treatmentSystemModel");
        assertEquals("3", chosen.getId());
        assertEquals("Homeopathy", chosen.getSystem_name());
        // Keeping the old adapter lets the wait tell when the refresh has set a new one.
        Object before = grid.getAdapter();
        AppTestSupport.pullToRefresh(systems);
        waitUntil(() -> grid.getAdapter() != before);
        assertEquals(Arrays.asList("Homeopathy"), texts(grid, R.id.system_name)); // the typed search stays applied
    }
}
