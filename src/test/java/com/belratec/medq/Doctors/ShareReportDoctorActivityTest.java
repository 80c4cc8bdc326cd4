/*
 * Exercises the report-sharing screen reached from a doctor's profile. Submitting with nothing
 * picked is refused with a toast. Picking two PNGs with a note uploads them and closes the screen,
 * while an upload refused for a bad token leaves it open. shareScreen follows the real navigation
 * path: the specialization list, a tap on the doctor, then the share button. That way the screen
 * gets the same intent extras the app gives it.
 */
package com.belratec.medq.Doctors;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareReportDoctorActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /** The share screen that Dr. Arun Kumar's profile opens. */
    private static ShareReportDoctorActivity shareScreen() {
        // The doctor is picked by name from the specialization "1" list, so the seed data must
        // list that doctor there.
        DoctorsDetailsActivity profile = AppTestSupport.start(DoctorsDetailsActivity.class, DoctorsListActivityTest.tapDoctor(
                AppTestSupport.start(DoctorsListActivity.class, DoctorsListActivityTest.specialization("1", false)), null, "Dr. Arun Kumar"));
        profile.findViewById(R.id.btn_share_report).performClick();
        // The profile's click is captured as an intent and then started, so the share screen is
        // built from the profile's own extras.
        return AppTestSupport.start(ShareReportDoctorActivity.class, AppTestSupport.nextStarted(profile));
    }

    @Test
    public void pickedImagesAreSentWithTheNoteAndNothingPickedIsRefused() throws Exception {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        ShareReportDoctorActivity share = shareScreen();
        assertEquals("Dr. Arun Kumar", ((TextView) share.findViewById(R.id.pharmacy_name)).getText().toString());
        // No files are picked yet, so this submit must stop at the "No valid files selected"
        // check.
        share.findViewById(R.id.submitButton).performClick();
        assertEquals("No valid files selected", ShadowToast.getTextOfLatestToast());

        // Files are written before picking, since pickFiles refers to them by name.
        AppTestSupport.writePng("ecg.png");
        AppTestSupport.writePng("xray.png");
        AppTestSupport.pickFiles(share, "ecg.png", "xray.png");

        ((EditText) share.findViewById(R.id.tv_note)).setText("ECG and X-ray of last week");
        share.findViewById(R.id.submitButton).performClick();
        // The upload answers asynchronously, so the test waits for the toast; its count of 2
        // matches the two picked files.
        AppTestSupport.waitForToast("Report shared with Dr. Arun Kumar: 2 file(s)");
        // A successful share closes the screen.
        assertTrue(share.isFinishing());
    }

    @Test
    public void aRefusedUploadKeepsTheScreenOpen() throws Exception {
        // A token the backend refuses sends the same upload down its error path.
        AppTestSupport.logIn("expired-token", "0");
        ShareReportDoctorActivity share = shareScreen();
        AppTestSupport.writePng("ecg.png");
        AppTestSupport.pickFiles(share, "ecg.png");
        share.findViewById(R.id.submitButton).performClick();
        AppTestSupport.waitForToast("Invalid auth token. Please log in again.");
        // After a refused upload the screen stays open, so the user can retry.
        assertFalse(share.isFinishing());
    }
}
