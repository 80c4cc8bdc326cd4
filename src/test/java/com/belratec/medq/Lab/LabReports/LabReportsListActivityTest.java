/*
 * Follows a patient from the first lab's details screen to their own lab reports. It checks that
 * the reports list newest first, that a report without a file shows no attachment icon, that the
 * list reloads, and that the search matches test names. Tapping a report's attachment opens the
 * full-screen PDF viewer, and the test checks which address that viewer's WebView loaded. The list
 * assertions run on the same screen one after another, so each one depends on the search text left
 * by the previous step.
 */
package com.belratec.medq.Lab.LabReports;

import static com.belratec.medq.AppTestSupport.PATIENT_TOKEN;
import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.open;
import static com.belratec.medq.AppTestSupport.row;
import static com.belratec.medq.AppTestSupport.start;
import static com.belratec.medq.AppTestSupport.texts;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.Activities.FullScreenPdfActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.Lab.LabDetailsActivity;
import com.belratec.medq.Lab.LabListActivity;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LabReportsListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * Collects the test name shown in each bound row, in list order.
     */
    private static List<String> tests(RecyclerView list) {
        return texts(list, R.id.test_name);
    }

    @Test
    public void myReportsNewestFirstSearchedByTestAndTheAttachmentOpensInTheViewer() {
        AppTestSupport.logIn(PATIENT_TOKEN, "0");
        LabListActivity labs = start(LabListActivity.class, new Intent());
        // Row 0 of the labs list is used only as a way to reach the "show report" button. The
        // reports expected below belong to the logged-in patient.
        LabDetailsActivity lab = open(labs, labs.findViewById(R.id.recyclerView), 0, LabDetailsActivity.class);
        lab.findViewById(R.id.goTo_show_report).performClick();
        LabReportsListActivity reports = start(LabReportsListActivity.class, nextStarted(lab));
        RecyclerView list = reports.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);
        // Newest first: the X-ray report comes before the older blood tests.
        assertEquals(asList("X-Ray Chest PA View", "Lipid Profile", "Complete Blood Count (CBC)"), tests(list));
        // The newest report has no attachment icon, because no file is shown for it.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_attachment).getVisibility());
        // The shared helper is given a pull to refresh as its way of reloading this screen.
        AppTestSupport.reloadAfterFruitlessSearch(reports, () -> AppTestSupport.pullToRefresh(reports));

        ((TextView) reports.findViewById(R.id.et_search)).setText("LIPID");
        // The uppercase query "LIPID" matches "Lipid Profile", so the report search ignores case.
        assertEquals(asList("Lipid Profile"), tests(list));
        TextView reference = row(list, 0).findViewById(R.id.reference_number);
        // After filtering, row 0 is the lipid report, and its reference number is also the name of
        // the PDF expected below.
        assertEquals("KDC-2024-00912", reference.getText().toString());
        // Moves the main looper's clock four seconds ahead, so the tap below comes after any
        // time-based work the screen has scheduled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        row(list, 0).findViewById(R.id.iv_attachment).performClick();

        // The expected address puts the report file's address, named by its reference number,
        // inside an embedded online document viewer's address, because that is what the viewer
        // screen loads.
        String url = "https://docs.google.com/gview?embedded=true&url="
                + "https://backend.example/medq/assets/reports/KDC-2024-00912.pdf";
        FullScreenPdfActivity pdf = start(FullScreenPdfActivity.class, nextStarted(reports));
        assertEquals(url, shadowOf((WebView) pdf.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
