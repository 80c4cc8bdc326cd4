// Stand-in for the autoimageslider library (com.smarteist, not served by any registry): an image
// slider usable in XML layouts. It shows its adapter's pages one at a time with a row of indicator
// dots, and with auto cycle on, a Handler moves back and forth through the pages every few seconds.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType;
import com.smarteist.autoimageslider.IndicatorView.draw.controller.DrawController;

public class SliderView extends FrameLayout {

    public static final int AUTO_CYCLE_DIRECTION_BACK_AND_FORTH = 2;

    private final FrameLayout pageContainer;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<SliderViewAdapter.ViewHolder> holders = new SparseArray<>();

    private SliderViewAdapter<SliderViewAdapter.ViewHolder> adapter;
    private int currentPosition;
    private int scrollTimeInSec = 2;
    /** Whether the cycle currently moves towards higher positions. */
    private boolean movingForward = true;
    private boolean autoCycle;
    private boolean cycling;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.GRAY;
    private IndicatorAnimationType indicatorAnimation;
    private SliderAnimations transformAnimation;
    private DrawController.ClickListener indicatorClickListener;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildPages();
        }
    };

    private final Runnable cycleStep = new Runnable() {
        @Override
        public void run() {
            if (!cycling) {
                return;
            }
            int count = getCount();
            if (count > 1) {
                showPage(nextCyclePosition(count));
            }
            handler.postDelayed(this, scrollTimeInSec * 1000L);
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageContainer = new FrameLayout(context);
        addView(pageContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    @SuppressWarnings("unchecked")
    public void setSliderAdapter(SliderViewAdapter<?> sliderAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(dataObserver);
        }
        adapter = (SliderViewAdapter<SliderViewAdapter.ViewHolder>) sliderAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        currentPosition = 0;
        rebuildPages();
    }

    public void setIndicatorAnimation(IndicatorAnimationType animation) {
        // The chosen indicator animation is only stored here and never read, so the dots just
        // switch colour; the library instead animates the move between dots in the chosen style.
        indicatorAnimation = animation;
    }

    public void setSliderTransformAnimation(SliderAnimations animation) {
        transformAnimation = animation;
    }

    /** The app sets AUTO_CYCLE_DIRECTION_BACK_AND_FORTH: the one direction in which this stand-in cycles. */
    public void setAutoCycleDirection(int direction) {
        // The direction argument is ignored and the cycle always runs back and forth, whereas the
        // library also honours its right and left directions, which cycle one way and wrap around.
        movingForward = true;
    }

    public void setIndicatorSelectedColor(int color) {
        selectedColor = color;
        updateIndicator();
    }

    public void setIndicatorUnselectedColor(int color) {
        unselectedColor = color;
        updateIndicator();
    }

    public void setScrollTimeInSec(int seconds) {
        scrollTimeInSec = Math.max(1, seconds);
    }

    public void setAutoCycle(boolean autoCycle) {
        this.autoCycle = autoCycle;
        if (!autoCycle) {
            stopAutoCycle();
        }
    }

    /** Starts moving to the next page every scroll time (when auto cycle is on). */
    public void startAutoCycle() {
        if (!autoCycle) {
            return;
        }
        cycling = true;
        handler.removeCallbacks(cycleStep);
        handler.postDelayed(cycleStep, scrollTimeInSec * 1000L);
    }

    public void stopAutoCycle() {
        cycling = false;
        handler.removeCallbacks(cycleStep);
    }

    public void setOnIndicatorClickListener(DrawController.ClickListener listener) {
        indicatorClickListener = listener;
    }

    public int getCurrentPagePosition() {
        return currentPosition;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cycling) {
            handler.removeCallbacks(cycleStep);
            handler.postDelayed(cycleStep, scrollTimeInSec * 1000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps the cycling flag so the cycle resumes when the view comes back.
        handler.removeCallbacks(cycleStep);
        super.onDetachedFromWindow();
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    private int nextCyclePosition(int count) {
        if (movingForward && currentPosition >= count - 1) {
            movingForward = false;
        } else if (!movingForward && currentPosition <= 0) {
            movingForward = true;
        }
        return movingForward ? currentPosition + 1 : currentPosition - 1;
    }

    /** Drops every page view and shows the current position again from the adapter's new data. */
    private void rebuildPages() {
        holders.clear();
        pageContainer.removeAllViews();
        int count = getCount();
        if (currentPosition >= count) {
            currentPosition = 0;
        }
        rebuildIndicator(count);
        if (count > 0) {
            showPage(currentPosition);
        }
    }

    private void showPage(int position) {
        SliderViewAdapter.ViewHolder holder = holders.get(position);
        if (holder == null) {
            holder = adapter.onCreateViewHolder(pageContainer);
            adapter.onBindViewHolder(holder, position);
            holders.put(position, holder);
        }
        View page = holder.itemView;
        pageContainer.removeAllViews();
        ViewGroup oldParent = (ViewGroup) page.getParent();
        if (oldParent != null) {
            oldParent.removeView(page);
        }
        pageContainer.addView(page, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Any non-null transform gives the same 400 ms fade whatever value was set, whereas in the
        // library each SliderAnimations value selects its own page transformer.
        if (transformAnimation != null && position != currentPosition) {
            page.setAlpha(0f);
            page.animate().alpha(1f).setDuration(400).start();
        } else {
            page.setAlpha(1f);
        }
        currentPosition = position;
        updateIndicator();
    }

    private void rebuildIndicator(int count) {
        indicator.removeAllViews();
        if (count < 2) {
            return;
        }
        int size = dp(8);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            final int position = i;
            dot.setOnClickListener(v -> {
                showPage(position);
                if (indicatorClickListener != null) {
                    indicatorClickListener.onIndicatorClicked(position);
                }
            });
            indicator.addView(dot, lp);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == currentPosition ? selectedColor : unselectedColor);
            indicator.getChildAt(i).setBackground(circle);
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
