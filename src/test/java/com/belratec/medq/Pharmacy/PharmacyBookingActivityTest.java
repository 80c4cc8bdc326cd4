package com.belratec.medq.Pharmacy;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.open;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.waitForToast;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;
import com.belratec.medq.TreatmentSystemList.TreatmentSystemListActivity;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PharmacyBookingActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** A pharmacy's order screen, reached as the home grid's "Pharmacies" entry leads to it. */
    private static PharmacyBookingActivity orderScreen(int system, int pharmacy) {
        TreatmentSystemListActivity systems = start(TreatmentSystemListActivity.class,
                new Intent().putExtra("from", "pharmacy"));
        PharmacyListActivity list = open(systems, systems.findViewById(R.id.recyclerView), system,
                PharmacyListActivity.class);
        return open(list, list.findViewById(R.id.recyclerView), pharmacy, PharmacyBookingActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void orderWithANoteAndAPrescriptionPdfReachesThePharmacy() throws Exception {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        PharmacyBookingActivity order = orderScreen(0, 0);
        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File rx = new File(Environment.getExternalStorageDirectory(), "rx.pdf");
        try (FileOutputStream out = new FileOutputStream(rx)) {
            out.write("%PDF-1.4 prescription".getBytes());
        }
        order.findViewById(R.id.rb2).performClick();
        order.findViewById(R.id.chooseFile).performClick();
        Intent pick = nextStarted(order);
        FilePickerActivity picker = start(FilePickerActivity.class, pick);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(2);
        int pdf = ((ArrayAdapter<String>) files.getAdapter()).getPosition("rx.pdf");
        files.performItemClick(null, pdf, pdf);
        root.getChildAt(3).performClick();
        shadowOf(order).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((TextView) order.findViewById(R.id.tv_note)).setText("Please deliver by 6 PM");

        order.findViewById(R.id.submitButton).performClick();

        waitForToast("Your order (note and 1 file) has been sent to Lakeshore 24x7 Pharmacy."
                + " The pharmacy will call you to confirm.");
        assertTrue(order.isFinishing());
    }

    @Test
    public void offersShowInTheSliderAndTheRatingIsThereOnTheNextVisit() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        PharmacyBookingActivity lakeshore = orderScreen(0, 0);
        waitUntil(() -> lakeshore.findViewById(R.id.mcv_offers).getVisibility() == View.VISIBLE);
        ((RatingBar) lakeshore.findViewById(R.id.rb_user_rating)).setRating(4);
        ((TextView) lakeshore.findViewById(R.id.et_user_comment)).setText("Delivered within the hour");
        lakeshore.findViewById(R.id.btn_user_comment).performClick();
        waitForToast("Thank you for rating Lakeshore 24x7 Pharmacy");

        PharmacyBookingActivity again = orderScreen(0, 0);
        TextView comment = again.findViewById(R.id.et_user_comment);
        assertEquals("Delivered within the hour", comment.getText().toString());
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.rb_user_rating)).getRating(), 0f);

        PharmacyBookingActivity noOffers = orderScreen(1, 0);
        long until = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > until);
        assertEquals(View.GONE, noOffers.findViewById(R.id.mcv_offers).getVisibility());
    }
}
