package com.belratec.medq.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.medq.AppTestSupport;
import com.belratec.medq.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ComingSoonActivityTest {

    /** The app's Api reads the backend's address once, so every test class starts the backend first. */
    @BeforeClass
    public static void backend() {
        AppTestSupport.startBackend();
    }

    private static ArrayList<View> find(ComingSoonActivity screen, String text, int flags) {
        ArrayList<View> found = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(found, text, flags);
        return found;
    }

    @Test
    public void featuresNotReadyOpenTheComingSoonScreen() {
        MainActivity main = AppTestSupport.start(MainActivity.class, new Intent());
        RecyclerView grid = main.findViewById(R.id.recyclerViewForMenu);

        for (int position : new int[]{8, 9, 10, 14}) { // menu ids 9, 10, 11 and 15
            RecyclerView.ViewHolder cell = grid.getAdapter().createViewHolder(grid, 0);
            grid.getAdapter().onBindViewHolder(cell, position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // taps within 1 s are dropped
            cell.itemView.performClick();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(ComingSoonActivity.class.getName(), opened.getComponent().getClassName());

            ComingSoonActivity screen = AppTestSupport.start(ComingSoonActivity.class, opened);
            assertFalse(find(screen, "Coming soon", View.FIND_VIEWS_WITH_TEXT).isEmpty());
            find(screen, "Back", View.FIND_VIEWS_WITH_TEXT).get(0).performClick();
            assertTrue(screen.isFinishing());
        }
    }
}
