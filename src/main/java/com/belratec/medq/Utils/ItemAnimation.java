package com.belratec.medq.Utils;

import android.view.View;

/**
 * Entry animations for list rows. position is the adapter position, used to stagger the rows,
 * or -1 to start at once.
 */
public class ItemAnimation {
    public static final int NONE = 0;
    public static final int BOTTOM_UP = 1;
    public static final int FADE_IN = 2;
    public static final int LEFT_RIGHT = 3;
    public static final int RIGHT_LEFT = 4;

    private static final long DURATION = 500;
    private static final long STEP_DELAY = 80;
    private static final int MAX_STAGGER = 8;

    public static void animate(View view, int position, int type) {
        if (view == null || type == NONE) {
            return;
        }
        long delay = position < 0 ? 0 : Math.min(position, MAX_STAGGER) * STEP_DELAY;
        float offset = view.getResources().getDisplayMetrics().density * 40;

        view.animate().cancel();
        view.setAlpha(0f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        switch (type) {
            case BOTTOM_UP:
                view.setTranslationY(offset);
                break;
            case LEFT_RIGHT:
                view.setTranslationX(-offset);
                break;
            case RIGHT_LEFT:
                view.setTranslationX(offset);
                break;
            case FADE_IN:
            default:
                break;
        }
        view.animate()
                .alpha(1f)
                .translationX(0f)
                .translationY(0f)
                .setStartDelay(delay)
                .setDuration(DURATION)
                .start();
    }
}
