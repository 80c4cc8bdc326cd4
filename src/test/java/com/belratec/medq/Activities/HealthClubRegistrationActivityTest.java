package com.belratec.medq.Activities;

import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
public class HealthClubRegistrationActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static void type(HealthClubRegistrationActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void formRefusesAnEmptyNameThenRegistersTheMember() {
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent());
        RecyclerView grid = main.findViewById(R.id.recyclerViewForMenu);
        RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 0);
        grid.getAdapter().onBindViewHolder(cell, 15); // menu id 16, "medQ-Health Club"
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 1 s are dropped
        cell.itemView.performClick();
        Intent opened = nextStarted(main);
        HealthClubRegistrationActivity form = AppTestSupport.start(HealthClubRegistrationActivity.class, opened);
        String phone = "9" + (100000000 + new Random().nextInt(900000000));

        type(form, R.id.et_phone, phone);
        form.findViewById(R.id.btn_register).performClick();
        assertEquals("Please fill this field..", String.valueOf(((EditText) form.findViewById(R.id.et_name)).getError()));
        assertTrue(form.findViewById(R.id.btn_register).isEnabled()); // no request went out

        type(form, R.id.et_name, "Meera Nair");
        type(form, R.id.et_address, "Kaloor, Kochi");
        type(form, R.id.et_dob, "5-6-1980");
        type(form, R.id.et_age, "45");
        type(form, R.id.et_suffering, "Diabetes");
        type(form, R.id.et_illness, "None");
        type(form, R.id.et_insurance, "Star Health");
        form.findViewById(R.id.btn_register).performClick();
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Registered with the medQ Health Club"));
        assertTrue(form.isFinishing());

        // The backend keeps the member: the same phone cannot join twice.
        HealthClubRegistrationActivity again = AppTestSupport.start(HealthClubRegistrationActivity.class, opened);
        type(again, R.id.et_name, "Meera Nair");
        type(again, R.id.et_phone, phone);
        again.findViewById(R.id.btn_register).performClick();
        AppTestSupport.waitForToast("This phone number is already registered with the medQ Health Club");
        assertFalse(again.isFinishing());
    }
}
