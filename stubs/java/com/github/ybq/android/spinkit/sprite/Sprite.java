// Stand-in for the Android-SpinKit library (not served by any registry): the base of its loading
// animations. The app only creates styles and hands them to ProgressBar.setIndeterminateDrawable,
// which starts any Animatable drawable while the bar is shown.
package com.github.ybq.android.spinkit.sprite;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

/**
 * An endlessly repeating animation drawn on a canvas. A ValueAnimator runs a fraction from 0 to 1
 * over one cycle; each subclass draws the frame for that fraction inside the bounds.
 */
public abstract class Sprite extends Drawable implements Animatable {

    /** Grey stays visible on the white screens and on the black video screen alike. */
    private static final int DEFAULT_COLOR = 0xFF808080;

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator;
    private float fraction;
    private int alpha = 255;

    protected Sprite(long cycleMillis) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(DEFAULT_COLOR);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(cycleMillis);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
    }

    /** Draws one frame; fraction is the position in the current cycle, from 0 to 1. */
    protected abstract void drawFrame(Canvas canvas, Rect bounds, float fraction);

    /** The paint alpha for a shape that should appear at the given strength (0..1). */
    protected int alphaFor(float strength) {
        float clamped = Math.max(0f, Math.min(1f, strength));
        return Math.round(alpha * clamped);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        if (bounds.isEmpty()) {
            return;
        }
        drawFrame(canvas, bounds, fraction);
    }

    @Override
    public void start() {
        if (!animator.isStarted()) {
            animator.start();
        }
    }

    @Override
    public void stop() {
        animator.cancel();
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public boolean setVisible(boolean visible, boolean restart) {
        boolean changed = super.setVisible(visible, restart);
        if (!visible) {
            stop();
        } else if (restart || changed) {
            start();
        }
        return changed;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
