// Stand-in for the Android-SpinKit library (not served by any registry): its Circle style, used as
// a ProgressBar's indeterminate drawable.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Rect;

import com.github.ybq.android.spinkit.sprite.Sprite;

/** Twelve dots on a ring; a bright spot runs round the ring and each dot fades behind it. */
public class Circle extends Sprite {

    private static final int DOTS = 12;

    public Circle() {
        super(1200);
    }

    @Override
    protected void drawFrame(Canvas canvas, Rect bounds, float fraction) {
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        float dotRadius = radius * 0.15f;
        float ring = radius - dotRadius;
        for (int i = 0; i < DOTS; i++) {
            // Strength 1 for the dot under the running spot, falling off for the dots behind it.
            float behind = (fraction - (float) i / DOTS + 1f) % 1f;
            float strength = 1f - behind;
            double angle = 2 * Math.PI * i / DOTS - Math.PI / 2;
            float cx = bounds.exactCenterX() + (float) (ring * Math.cos(angle));
            float cy = bounds.exactCenterY() + (float) (ring * Math.sin(angle));
            paint.setAlpha(alphaFor(0.15f + 0.85f * strength));
            canvas.drawCircle(cx, cy, dotRadius * (0.5f + 0.5f * strength), paint);
        }
    }
}
