/*
 * Robolectric tests of a pharmacy's order screen. Each test reaches it with two list taps from the
 * treatment-system list, which is started with "from" set to "pharmacy". The tests send an order
 * with a typed note and a PDF, send two PNG images, and rate the pharmacy. Each outcome is judged
 * by the exact toast text and by what the views show afterwards. The backend is started once for
 * the class, and every test logs in as the patient before opening the screen.
 */
package com.belratec.medq.Pharmacy;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.open;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.waitForToast;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;
import com.belratec.medq.TreatmentSystemList.TreatmentSystemListActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class PharmacyBookingActivityTest {

    /**
     * Runs once before any test of the class, so all three tests use the same backend.
     */
    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** A pharmacy's order screen, reached as the home grid's "Pharmacies" entry leads to it. */
    private static PharmacyBookingActivity orderScreen(int system, int pharmacy) {
        // The system list is started directly with the "from" extra. The system and pharmacy
        // arguments are row positions counted from 0, so orderScreen(0, 0) opens the first
        // pharmacy of the first system, which the toasts below name Lakeshore 24x7 Pharmacy.
        TreatmentSystemListActivity systems = start(TreatmentSystemListActivity.class,
                new Intent().putExtra("from", "pharmacy"));
        PharmacyListActivity list = open(systems, systems.findViewById(R.id.recyclerView), system,
                PharmacyListActivity.class);
        return open(list, list.findViewById(R.id.recyclerView), pharmacy, PharmacyBookingActivity.class);
    }

    @Test
    public void orderWithANoteAndAPrescriptionPdfReachesThePharmacy() throws Exception {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        PharmacyBookingActivity order = orderScreen(0, 0);
        // The prescription is written as a real file under external storage before pickFiles is
        // given its name. Its content only has to begin with the "%PDF-1.4" header that marks a
        // PDF.
        File rx = new File(Environment.getExternalStorageDirectory(), "rx.pdf");
        try (FileOutputStream out = new FileOutputStream(rx)) {
            out.write("%PDF-1.4 prescription".getBytes());
        }
        order.findViewById(R.id.rb2).performClick();
        AppTestSupport.pickFiles(order, "rx.pdf");
        ((TextView) order.findViewById(R.id.tv_note)).setText("Please deliver by 6 PM");

        order.findViewById(R.id.submitButton).performClick();

        // The toast spells out what was sent: "note and 1 file" here. The two-image test types no
        // note and expects just "2 files".
        waitForToast("Your order (note and 1 file) has been sent to Lakeshore 24x7 Pharmacy."
                + " The pharmacy will call you to confirm.");
        // Sending an order is expected to close the screen, so isFinishing must be true once the
        // toast has appeared.
        assertTrue(order.isFinishing());
    }

    /**
     * Only this test asks Robolectric for native graphics, which draws with real bitmaps instead
     * of shadows; it is the test that writes and sends PNG images.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoPrescriptionImagesReachThePharmacy() throws Exception {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        PharmacyBookingActivity order = orderScreen(0, 0);
        AppTestSupport.writePng("rx-page1.png");
        AppTestSupport.writePng("rx-page2.png");
        AppTestSupport.pickFiles(order, "rx-page1.png", "rx-page2.png");

        order.findViewById(R.id.submitButton).performClick();

        // No note was typed, so the count mentions only the files.
        waitForToast("Your order (2 files) has been sent to Lakeshore 24x7 Pharmacy. The pharmacy will call you to confirm.");
    }

    @Test
    public void offersShowInTheSliderAndTheRatingIsThereOnTheNextVisit() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        PharmacyBookingActivity lakeshore = orderScreen(0, 0);
        // Lakeshore has offers, so the offers card turning visible shows its data has arrived; the
        // rating is entered only after that.
        waitUntil(() -> lakeshore.findViewById(R.id.mcv_offers).getVisibility() == View.VISIBLE);
        ((RatingBar) lakeshore.findViewById(R.id.rb_user_rating)).setRating(4);
        ((TextView) lakeshore.findViewById(R.id.et_user_comment)).setText("Delivered within the hour");
        // Four stars and a comment are sent together with btn_user_comment; the next screen must
        // show both back.
        lakeshore.findViewById(R.id.btn_user_comment).performClick();
        waitForToast("Thank you for rating Lakeshore 24x7 Pharmacy");

        // The second order screen for the same pharmacy is a new activity holding no state from
        // the first. The comment and four stars it shows must therefore have been saved with the
        // rating and loaded again.
        PharmacyBookingActivity again = orderScreen(0, 0);
        TextView comment = again.findViewById(R.id.et_user_comment);
        assertEquals("Delivered within the hour", comment.getText().toString());
        // A delta of 0 demands exactly 4 stars.
        assertEquals(4f, ((RatingBar) again.findViewById(R.id.rb_user_rating)).getRating(), 0f);

        // The first pharmacy of the second system is expected to have no offers. A card that stays
        // hidden gives no change to wait for, so the test lets 1500 ms of wall-clock time pass
        // (until = now + 1500) before checking that the card is GONE.
        PharmacyBookingActivity noOffers = orderScreen(1, 0);
        long until = System.currentTimeMillis() + 1500;
        waitUntil(() -> System.currentTimeMillis() > until);
        assertEquals(View.GONE, noOffers.findViewById(R.id.mcv_offers).getVisibility());
    }
}
