package com.belratec.medq.Doctors;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ShareReportDoctorActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    @Test
    public void pickedImagesAreSentWithTheNoteAndNothingPickedIsRefused() throws Exception {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        DoctorsDetailsActivity profile = AppTestSupport.start(DoctorsDetailsActivity.class, DoctorsListActivityTest.tapDoctor(
                AppTestSupport.start(DoctorsListActivity.class, DoctorsListActivityTest.specialization("1", false)), null, "Dr. Arun Kumar"));
        profile.findViewById(R.id.btn_share_report).performClick();
        ShareReportDoctorActivity share = AppTestSupport.start(ShareReportDoctorActivity.class, AppTestSupport.nextStarted(profile));
        assertEquals("Dr. Arun Kumar", ((TextView) share.findViewById(R.id.pharmacy_name)).getText().toString());
        share.findViewById(R.id.submitButton).performClick();
        assertEquals("No valid files selected", ShadowToast.getTextOfLatestToast());

        File reports = new File(Environment.getExternalStorageDirectory(), "Reports");
        reports.mkdirs();
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "png", new File(reports, "ecg.png"));
        ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", new File(reports, "xray.jpg"));
        shadowOf((Application) ApplicationProvider.getApplicationContext()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        share.findViewById(R.id.chooseFile).performClick();
        Intent pick = AppTestSupport.nextStarted(share);
        Activity picker = AppTestSupport.start(FilePickerActivity.class, pick);
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView files = (ListView) screen.getChildAt(2);
        assertEquals(2, files.getCount());
        files.performItemClick(null, 0, 0);
        files.performItemClick(null, 1, 1);
        screen.getChildAt(3).performClick(); // Done
        shadowOf(share).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());

        ((EditText) share.findViewById(R.id.tv_note)).setText("ECG and X-ray of last week");
        share.findViewById(R.id.submitButton).performClick();
        AppTestSupport.waitForToast("Report shared with Dr. Arun Kumar: 2 file(s)");
        assertTrue(share.isFinishing());
    }
}
