/*
 * Opens the health tips list for one specialization and checks which tips it loads, which of them
 * show a video icon, and how the search narrows the list. A tap on the video icon starts the video
 * player with the tip's video type and address, and the test then runs the reload helper on the
 * same screen. The screen is started with only an intent, with no login, so the tips list must
 * load without a patient session.
 */
package com.belratec.medq.MediTips;

import static com.belratec.medq.AppTestSupport.nextStarted;
import static com.belratec.medq.AppTestSupport.row;
import static com.belratec.medq.AppTestSupport.texts;
import static com.belratec.medq.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.belratec.medq.Activities.VideoViewActivity;
import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;
import com.belratec.medq.Specialization.SpecializationModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediTipsListActivityTest {

    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    /**
     * Reads each bound row's title, in order.
     */
    private static List<String> titles(RecyclerView list) {
        return texts(list, R.id.title);
    }

    @Test
    public void tipsOfTheSpecializationSearchAndTheVideoIconOpensThePlayer() {
        // Only the id is set on the model. The screen uses it, together with "from" set to
        // "specialization", to decide which tips to request.
        SpecializationModel cardiology = new SpecializationModel();
        cardiology.setId("1");
        MediTipsListActivity screen = AppTestSupport.start(MediTipsListActivity.class,
                new Intent(ApplicationProvider.getApplicationContext(), MediTipsListActivity.class)
                        .putExtra("specializationModel", cardiology).putExtra("from", "specialization"));
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter() != null);

        assertEquals(Arrays.asList("Keep your heart healthy", "Recognising a heart attack"), titles(list));
        // Only the second tip has a video, so the icon is hidden on row 0 and shown on row 1.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_watch_video).getVisibility());
        assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_watch_video).getVisibility());
        EditText search = screen.findViewById(R.id.et_search);
        // The uppercase query "ATTACK" still finds one tip, so the search ignores case.
        search.setText("ATTACK");
        assertEquals(Arrays.asList("Recognising a heart attack"), titles(list));
        // Neither title contains "cardio", yet both tips remain, so the search also matches
        // something other than the title.
        search.setText("cardio");
        assertEquals(2, titles(list).size());

        // Moves the looper four seconds ahead before the tap, so any time-based gate on taps has
        // passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        row(list, 1).findViewById(R.id.iv_watch_video).performClick();
        // After the "cardio" search both tips are listed, so row 1 is still the tip with the
        // video.
        Intent video = nextStarted(screen);
        assertEquals(VideoViewActivity.class.getName(), video.getComponent().getClassName());
        // The video type tells the player screen how to treat the address, here as a YouTube link.
        assertEquals("youtube", video.getStringExtra("videoType"));
        assertEquals("https://www.youtube.com/watch?v=Xk4YQ2z1aB0", video.getStringExtra("videoUrl"));
        // Run last, because the helper changes the search and list state that the assertions above
        // depend on.
        AppTestSupport.reloadAfterFruitlessSearch(screen, () -> AppTestSupport.pullToRefresh(screen));
    }
}
