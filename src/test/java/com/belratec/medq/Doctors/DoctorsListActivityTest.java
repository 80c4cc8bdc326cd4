package com.belratec.medq.Doctors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;
import com.belratec.medq.Specialization.SpecializationModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DoctorsListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** The rows a list shows, once it shows any: the texts of the given views of each row, joined by " | ". */
    public static List<String> rows(RecyclerView list, int... ids) {
        AppTestSupport.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            List<String> texts = new ArrayList<>();
            for (int id : ids) {
                texts.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
            }
            rows.add(String.join(" | ", texts));
        }
        return rows;
    }

    /** Sends a form to a backend route (to make a test's own rows); returns the answer. */
    public static String post(String route, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("medq.base_url") + route).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Picks the day in the date dialog that a tap on the view opens. */
    public static void pickDate(Activity screen, int view, LocalDate day) {
        screen.findViewById(view).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Intent a tap on a specialization builds (SpecializationAdapter): its doctors, or with athome its doctors at home. */
    public static Intent specialization(String id, boolean athome) {
        SpecializationModel model = new SpecializationModel();
        model.setId(id);
        return new Intent(ApplicationProvider.getApplicationContext(), athome ? DoctorsAtHomeListActivity.class : DoctorsListActivity.class)
                .putExtra("specializationModel", model).putExtra("from", "specialization");
    }

    /** Taps the row of that doctor in the list screen (after typing the search text, when not null): the started Intent. */
    static Intent tapDoctor(Activity screen, String search, String name) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        if (search != null) {
            ((EditText) screen.findViewById(R.id.et_search)).setText(search);
            assertEquals(List.of(name), rows(list, R.id.name));
        }
        list.findViewHolderForAdapterPosition(rows(list, R.id.name).indexOf(name)).itemView.performClick();
        return AppTestSupport.nextStarted(screen);
    }

    @Test
    public void doctorsOfASpecializationAreSearchedAndReloadedForAPickedPlace() {
        DoctorsListActivity activity = AppTestSupport.start(DoctorsListActivity.class, specialization("1", false));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(List.of("Dr. Arun Kumar", "Dr. Joseph Mathew"), rows(list, R.id.name));

        EditText search = activity.findViewById(R.id.et_search);
        search.setText("facc");
        assertEquals(List.of("Dr. Joseph Mathew"), rows(list, R.id.name));
        search.setText("arun");
        assertEquals(List.of("Dr. Arun Kumar"), rows(list, R.id.name));
        search.setText("");

        activity.findViewById(R.id.iv_search_by).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_loc).getVisibility());
        AutoCompleteTextView place = activity.findViewById(R.id.auto_location);
        place.setText("Kozhikode");
        AppTestSupport.waitUntil(() -> place.getAdapter().getCount() > 0);
        place.getOnItemClickListener().onItemClick(null, null, 0, 0);
        AppTestSupport.waitUntil(() -> rows(list, R.id.name).get(0).equals("Dr. Joseph Mathew"));
    }

    @Test
    public void emergencyDoctorsAreListedAndSearched() {
        DoctorsListActivity activity = AppTestSupport.start(DoctorsListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), DoctorsListActivity.class).putExtra("from", "emergency_doctors"));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(List.of("Dr. Arun Kumar", "Dr. Suresh Varma", "Dr. Joseph Mathew", "Dr. Nisha Thomas"), rows(list, R.id.name));

        ((EditText) activity.findViewById(R.id.et_search)).setText("neuro");

        assertEquals(List.of("Dr. Suresh Varma"), rows(list, R.id.name));
    }

    @Test
    public void aDoctorFoundBySearchKeepsTheOpTimeOnTheProfile() {
        Intent profile = tapDoctor(AppTestSupport.start(DoctorsListActivity.class, specialization("1", false)), "joseph", "Dr. Joseph Mathew");
        DoctorsDetailsActivity doctor = AppTestSupport.start(DoctorsDetailsActivity.class, profile);
        assertEquals("OP Time : 9:00 AM - 1:00 PM", ((TextView) doctor.findViewById(R.id.tv_op_time)).getText().toString());

        Intent atHome = tapDoctor(AppTestSupport.start(DoctorsAtHomeListActivity.class, specialization("6", true)), "nisha", "Dr. Nisha Thomas");
        DoctorsAtHomeDetailsActivity home = AppTestSupport.start(DoctorsAtHomeDetailsActivity.class, atHome);
        assertEquals("OP Time : 5:00 PM - 8:00 PM", ((TextView) home.findViewById(R.id.tv_op_time)).getText().toString());
    }
}
