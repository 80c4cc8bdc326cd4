package com.belratec.medq.Lab;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.open;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        LabListActivity labs = start(LabListActivity.class, new Intent());
        return open(labs, labs.findViewById(R.id.recyclerView), i, LabDetailsActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void prescriptionPdfGoesToTheLabAndTheRatingIsThereOnTheNextVisit() throws Exception {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        LabDetailsActivity lab = labScreen(3);
        ((RatingBar) lab.findViewById(R.id.rb_user_rating)).setRating(3.5f);
        ((TextView) lab.findViewById(R.id.et_user_comment)).setText("Reports on time");
        lab.findViewById(R.id.btn_user_comment).performClick();
        waitForToast("Thank you for rating Thrissur Path Labs");

        shadowOf((Application) ApplicationProvider.getApplicationContext())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        File rx = new File(Environment.getExternalStorageDirectory(), "tests.pdf");
        try (FileOutputStream out = new FileOutputStream(rx)) {
            out.write("%PDF-1.4 lipid profile".getBytes());
        }
        lab.findViewById(R.id.rb2).performClick();
        lab.findViewById(R.id.chooseFile).performClick();
        Intent pick = nextStarted(lab);
        FilePickerActivity picker = start(FilePickerActivity.class, pick);
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) root.getChildAt(2);
        int pdf = ((ArrayAdapter<String>) files.getAdapter()).getPosition("tests.pdf");
        files.performItemClick(null, pdf, pdf);
        root.getChildAt(3).performClick();
        shadowOf(lab).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((TextView) lab.findViewById(R.id.tv_note)).setText("Fasting sample, morning");
        lab.findViewById(R.id.submitButton).performClick();

        waitForToast("Prescription (note and 1 file) sent to Thrissur Path Labs");
        assertTrue(lab.isFinishing());
        LabDetailsActivity again = labScreen(3);
        assertEquals("Reports on time", ((TextView) again.findViewById(R.id.et_user_comment)).getText().toString());
        assertEquals(3.5f, ((RatingBar) again.findViewById(R.id.rb_user_rating)).getRating(), 0f);
    }
}
