/*
 * Drives the lab details screen the way a patient reaches it, through a tap on a row in the labs
 * list, against the backend that the class starts once before its tests. The first test rates the
 * lab, sends a PDF with a note, and then opens the same row again to check that the comment and
 * rating come back. The second test sends two PNG images with no note. Both tests reach the screen
 * through labScreen with row 3, so that row must stay the lab named in the expected toasts.
 */
package com.belratec.medq.Lab;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.open;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LabDetailsActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** The lab's screen as a tap on its row in the labs list opens it. */
    private static LabDetailsActivity labScreen(int i) {
        // A new list is started on every call, so the second visit in a test gets a fresh details
        // screen instead of reusing the views of the first one.
        LabListActivity labs = start(LabListActivity.class, new Intent());
        return open(labs, labs.findViewById(R.id.recyclerView), i, LabDetailsActivity.class);
    }

    @Test
    public void prescriptionPdfGoesToTheLabAndTheRatingIsThereOnTheNextVisit() throws Exception {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        LabDetailsActivity lab = labScreen(3);
        ((RatingBar) lab.findViewById(R.id.rb_user_rating)).setRating(3.5f);
        ((TextView) lab.findViewById(R.id.et_user_comment)).setText("Reports on time");
        lab.findViewById(R.id.btn_user_comment).performClick();
        waitForToast("Thank you for rating Thrissur Path Labs");

        // The file name must match the name handed to pickFiles below. The content starts with the
        // PDF header.
        File rx = new File(Environment.getExternalStorageDirectory(), "tests.pdf");
        try (FileOutputStream out = new FileOutputStream(rx)) {
            out.write("%PDF-1.4 lipid profile".getBytes());
        }
        lab.findViewById(R.id.rb2).performClick();
        AppTestSupport.pickFiles(lab, "tests.pdf");
        ((TextView) lab.findViewById(R.id.tv_note)).setText("Fasting sample, morning");
        // The note is typed before submitting, which is why the toast below counts a note as well
        // as the file.
        lab.findViewById(R.id.submitButton).performClick();

        // "note and 1 file" shows that both the typed note and the picked PDF were part of what
        // was sent.
        waitForToast("Prescription (note and 1 file) sent to Thrissur Path Labs");
        // The screen closes itself after a successful send.
        assertTrue(lab.isFinishing());
        // The same row index is opened again, so the rating saved above must show up on this new
        // screen.
        LabDetailsActivity again = labScreen(3);
        assertEquals("Reports on time", ((TextView) again.findViewById(R.id.et_user_comment)).getText().toString());
        // A delta of 0 means the rating must come back as exactly 3.5, with no rounding to whole
        // stars.
        assertEquals(3.5f, ((RatingBar) again.findViewById(R.id.rb_user_rating)).getRating(), 0f);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoPrescriptionImagesGoToTheLab() throws Exception {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        LabDetailsActivity lab = labScreen(3);
        AppTestSupport.writePng("lab-rx1.png");
        AppTestSupport.writePng("lab-rx2.png");
        AppTestSupport.pickFiles(lab, "lab-rx1.png", "lab-rx2.png");
        // No note is typed here, so the expected toast counts only the two files.
        lab.findViewById(R.id.submitButton).performClick();

        waitForToast("Prescription (2 files) sent to Thrissur Path Labs");
    }
}
