// Stand-in for the Android-SpinKit library (not served by any registry): its MultiplePulse style,
// used as a ProgressBar's indeterminate drawable.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** Three circles that grow from the centre one after another and fade as they grow. */
public class MultiplePulse extends Sprite {

    private static final int PULSES = 3;

    public MultiplePulse() {
        super(1200);
    }

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float fraction) {
        float maxRadius = Math.min(bounds.width(), bounds.height()) / 2f;
        for (int i = 0; i < PULSES; i++) {
            // Each pulse runs the same cycle, started a third of a cycle after the previous one.
            float phase = (fraction + (float) i / PULSES) % 1f;
            paint.setAlpha(alphaFor(1f - phase));
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), maxRadius * phase, paint);
        }
    }
}
