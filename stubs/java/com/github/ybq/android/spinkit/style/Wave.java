// Stand-in for the Android-SpinKit library (not served by any registry): its Wave style, used as a
// ProgressBar's indeterminate drawable.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** Five vertical bars that stretch and shrink in turn, like a wave passing from left to right. */
public class Wave extends Sprite {

    private static final int BARS = 5;
    private final RectF bar = new RectF();

    public Wave() {
        super(1200);
    }

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float fraction) {
        float size = Math.min(bounds.width(), bounds.height());
        float left = bounds.exactCenterX() - size / 2f;
        float slot = size / BARS;
        float barWidth = slot * 0.6f;
        paint.setAlpha(alphaFor(1f));
        for (int i = 0; i < BARS; i++) {
            float phase = (fraction + 1f - i * 0.1f) % 1f;
            // Height goes 40% -> 100% -> 40% over the first 40% of the bar's cycle, then rests.
            float scale = phase < 0.4f ? 0.4f + 0.6f * (float) Math.sin(Math.PI * phase / 0.4f) : 0.4f;
            float height = size * scale;
            float x = left + i * slot + (slot - barWidth) / 2f;
            bar.set(x, bounds.exactCenterY() - height / 2f, x + barWidth, bounds.exactCenterY() + height / 2f);
            canvas.drawRect(bar, paint);
        }
    }
}
