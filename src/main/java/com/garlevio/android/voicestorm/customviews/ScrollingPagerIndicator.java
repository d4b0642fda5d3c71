/*
 * Draws one dot per adapter page, the current page in full white and the others half-transparent.
 * attachToPager registers listeners on a pager: a page change only redraws, while an adapter
 * change recounts the pages and measures again. onMeasure sizes the view for the whole row. onDraw
 * centres the row when it fits, and otherwise slides it so the current dot sits mid-view.
 */
package com.garlevio.android.voicestorm.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot filled. When there
 * are more pages than fit, the row scrolls so the current dot stays in view.
 */
public class ScrollingPagerIndicator extends View {

    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes from 6 and 8 dp; at a density of 2 these are 12 and 16, which gives a step of
     * 28.
     */
    private final int dotSize;
    private final int spacing;
    private ViewPager pager;
    private int pageCount;
    private int currentPage;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only the colours change, so no new layout is needed.
            currentPage = position;
            invalidate();
        }
    };

    private final ViewPager.OnAdapterChangeListener adapterListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            updateFromPager();
        }
    };

    public ScrollingPagerIndicator(Context context) {
        this(context, null);
    }

    public ScrollingPagerIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollingPagerIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dotSize = dpToPx(6);
        spacing = dpToPx(8);
    }

    private int dpToPx(float value) {
        // The cast drops any fraction of a pixel.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Follows the pager's pages from now on. A pager attached before is let go.
     */
    public void attachToPager(ViewPager pager) {
        // Removes the listeners from the old pager so it no longer updates this view.
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
            this.pager.removeOnAdapterChangeListener(adapterListener);
        }
        this.pager = pager;
        // The pager passed in must not be null.
        pager.addOnPageChangeListener(pageListener);
        pager.addOnAdapterChangeListener(adapterListener);
        updateFromPager();
    }

    private void updateFromPager() {
        // A pager without an adapter counts as zero pages, and zero pages draw nothing.
        pageCount = pager.getAdapter() != null ? pager.getAdapter().getCount() : 0;
        currentPage = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every dot except the last is followed by spacing, and zero pages give a width of zero
        // rather than a negative one. Five pages at 12 and 16 px: 5 × 28 − 16 = 124.
        int width = getPaddingLeft() + getPaddingRight() + Math.max(0, pageCount * (dotSize + spacing) - spacing);
        int height = getPaddingTop() + getPaddingBottom() + dotSize;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A single page needs no indicator.
        if (pageCount < 2) {
            return;
        }
        int step = dotSize + spacing;
        int rowWidth = pageCount * step - spacing;
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        float start;
        if (rowWidth <= available) {
            start = getPaddingLeft() + (available - rowWidth) / 2f;
        } else {
            // Keep the current dot centred, without scrolling past either end of the row.
            float offset = currentPage * step + dotSize / 2f - available / 2f;
            // Example at 12 and 16 px with 10 pages, a 264 px row and 100 px available: page 5
            // gives 140 + 6 − 50 = 96, so its centre lands at the padding plus 50. Page 0 gives
            // −44, clamped to 0. Page 9 gives 208, clamped to 164, which puts the last dot at the
            // right edge.
            offset = Math.max(0, Math.min(offset, rowWidth - available));
            start = getPaddingLeft() - offset;
        }
        float radius = dotSize / 2f;
        float cy = getPaddingTop() + radius;
        for (int i = 0; i < pageCount; i++) {
            dotPaint.setColor(i == currentPage ? Color.WHITE : 0x80FFFFFF);
            canvas.drawCircle(start + i * step + radius, cy, radius, dotPaint);
        }
    }
}
