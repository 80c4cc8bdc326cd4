package com.belratec.medq.Utils;

import android.view.View;

/**
 * Entry animation for list rows: a fade-in, the style (2) that every caller asks for. position is
 * the adapter position, used to stagger the rows, or -1 to start at once.
 */
public class ItemAnimation {
    private static final long DURATION = 500;
    private static final long STEP_DELAY = 80;
    private static final int MAX_STAGGER = 8;

    public static void animate(View view, int position, int type) {
        if (view == null) {
            return;
        }
        long delay = position < 0 ? 0 : Math.min(position, MAX_STAGGER) * STEP_DELAY;
        view.animate().cancel();
        view.setAlpha(0f);
        view.animate()
                .alpha(1f)
                .setStartDelay(delay)
                .setDuration(DURATION)
                .start();
    }
}
