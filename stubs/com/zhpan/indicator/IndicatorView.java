// Stand-in for the zhpan banner indicator's IndicatorView (com.zhpan.indicator, not served): draws
// one dot per page of the ViewPager2 it is set up with, the current page's dot in checkedColor.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zhpan.indicator.option.IndicatorOptions;

public class IndicatorView extends View {

    public IndicatorOptions options = new IndicatorOptions();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private ViewPager2 pager;

    private final ViewPager2.OnPageChangeCallback pageCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Every nonzero slideMode slides the checked dot the same way here. The library draws
            // its smooth, worm, scale and colour modes each differently.
            if (options.slideMode != 0) {
                options.currentPosition = position;
                options.slideProgress = positionOffset;
                invalidate();
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (options.slideMode == 0) {
                options.currentPosition = position;
                options.slideProgress = 0f;
                invalidate();
            }
        }
    };

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            refreshPageSize();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            refreshPageSize();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            refreshPageSize();
        }
    };

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        options.normalWidth = 6 * density;
        options.checkedWidth = 6 * density;
        options.gap = 4 * density;
    }

    public void setupWithViewPager(ViewPager2 viewPager) {
        if (pager != null) {
            pager.unregisterOnPageChangeCallback(pageCallback);
            if (pager.getAdapter() != null) pager.getAdapter().unregisterAdapterDataObserver(dataObserver);
        }
        pager = viewPager;
        pager.registerOnPageChangeCallback(pageCallback);
        if (pager.getAdapter() != null) pager.getAdapter().registerAdapterDataObserver(dataObserver);
        options.currentPosition = pager.getCurrentItem();
        options.slideProgress = 0f;
        refreshPageSize();
    }

    private void refreshPageSize() {
        RecyclerView.Adapter<?> adapter = pager != null ? pager.getAdapter() : null;
        options.pageSize = adapter != null ? adapter.getItemCount() : 0;
        requestLayout();
        invalidate();
    }

    private float dotHeight() {
        return Math.min(options.normalWidth, options.checkedWidth);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int n = options.pageSize;
        float width = n <= 0 ? 0 : options.checkedWidth + (n - 1) * options.normalWidth + (n - 1) * options.gap;
        int w = resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) Math.ceil(dotHeight()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = options.pageSize;
        if (n <= 1) return;
        float h = dotHeight();
        float radius = h / 2f;
        float top = (getHeight() - h) / 2f;
        float x = getPaddingLeft() + Math.max(0, (getWidth() - getPaddingLeft() - getPaddingRight()
                - (options.checkedWidth + (n - 1) * (options.normalWidth + options.gap))) / 2f);
        int current = ((options.currentPosition % n) + n) % n;
        float[] lefts = new float[n];
        for (int i = 0; i < n; i++) {
            float w = i == current ? options.checkedWidth : options.normalWidth;
            lefts[i] = x;
            paint.setColor(options.normalColor);
            rect.set(x, top, x + w, top + h);
            canvas.drawRoundRect(rect, radius, radius, paint);
            x += w + options.gap;
        }
        // The checked dot, moved toward the next page by the swipe progress.
        float left = lefts[current];
        if (options.slideProgress > 0f && current + 1 < n) {
            left += (lefts[current + 1] + options.normalWidth - options.checkedWidth - lefts[current]) * options.slideProgress;
        }
        paint.setColor(options.checkedColor);
        rect.set(left, top, left + options.checkedWidth, top + h);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
