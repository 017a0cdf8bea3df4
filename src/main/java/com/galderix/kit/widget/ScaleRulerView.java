/*
 * Draws a horizontally scrolling ruler of ticks under a fixed center indicator and turns the
 * scroll position into a value between minValue and maxValue. The shared state is scrollOffset,
 * which drags in onTouchEvent, scroller steps in computeScroll and the range setters all move.
 * Tick i sits at offset i * tickSpacing, so offset s maps to minValue + s / tickSpacing * step,
 * rounded to two decimals and reported to valueListener when it changes. When a drag or a fling
 * ends, snapToTick aligns the offset to the nearest tick, and vibrateOnTick fires once each time a
 * new tick reaches the center.
 */
package com.galderix.kit.widget;

import com.galderix.kit.R;

import app.click.NotificationHelper;
import app.click.ScaleRulerAnimator;
import app.click.ScaleRulerListener;
import app.touch.CropGestureListener;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

public class ScaleRulerView extends View {

    // 变量定义
    public float minValue = 0f;
    public float maxValue = 100f;
    public float step = 1f;
    public float value = 50f;
    /**
     * Pixel distance from tick 0 to the point under the center indicator; clampScrollOffset keeps
     * it within 0..(tickCount - 1) * tickSpacing.
     */
    public float scrollOffset = 0f;
    /**
     * Number of ticks, counting both ends; recomputed by updateTickCount whenever the range or
     * step changes.
     */
    public int tickCount = 0;
    public final Paint shortTickPaint;
    public final Paint textPaint;
    public final Paint indicatorPaint;
    public final Paint backgroundPaint;
    public final Path tickPath;
    public final RectF tickRect;
    public final OverScroller scroller;
    public final GestureDetector gestureDetector;
    public int touchSlop = 8; // 像素
    /**
     * Read by computeScroll to decide whether to snap to the edges and whether to call snapToTick
     * once the scroller stops; this class clears it on touch down, cancel and scroll end.
     */
    public boolean flinging = false;
    /**
     * -1 means no tick has vibrated yet, so the next vibrateOnTick always fires; reset on attach
     * and on each touch down.
     */
    public int lastVibratedTick = -1; // 上次震动的刻度
    // 震动反馈
    public final Vibrator vibrator;
    public float lastTouchX = 0f;
    /**
     * Guards snapToTick against starting a second snap while one is pending; cleared on touch
     * down.
     */
    public boolean snapping = false;
    /**
     * Kept so touch down and detach can remove a pending snap with removeCallbacks.
     */
    public ScaleRulerAnimator snapRunnable;

    /** 水平拖动禁用父级滚动 */
    public float downX = 0f;
    public float downY = 0f;
    public boolean dragging = false;

    /**
     * Receives onScaleFinished on every value change, during drags as well, and onProgressChanged
     * after an immediate snap.
     */
    public ScaleRulerListener valueListener;
    // UI属性（默认值）
    public float tickWidth = dpToPx(2f);
    public float tickCornerRadius = dpToPx(1f);
    public int shortTickColor = 0x4DFFFFFF;
    public int longTickColor = 0xFFFFFFFF;
    public float shortTickHeight = dpToPx(10f);
    public float longTickHeight = dpToPx(20f);
    public float tickSpacing = dpToPx(12f);
    public float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
    public int textColor = 0xFFFFFFFF;
    public int indicatorColor = 0xFFFFD54F;
    public float indicatorWidth = dpToPx(2f);
    public float backgroundCornerRadius = dpToPx(16f);
    public int backgroundColor = 0x1AFFFFFF;
    /**
     * Ticks whose index is a multiple of this are long, use longTickColor and get a label; it must
     * be nonzero because it is used as a modulus.
     */
    public int longTickInterval = 5;

    public ScaleRulerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (attrs != null) {
            // Each attribute is read by its index in the styleable array and falls back to the
            // field default when absent.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ScaleRulerView);
            minValue = a.getFloat(9, minValue);
            maxValue = a.getFloat(8, maxValue);
            step = a.getFloat(12, step);
            value = a.getFloat(4, value);
            tickWidth = a.getDimension(17, tickWidth);
            tickCornerRadius = a.getDimension(15, tickCornerRadius);
            shortTickColor = a.getColor(10, shortTickColor);
            longTickColor = a.getColor(5, longTickColor);
            shortTickHeight = a.getDimension(11, shortTickHeight);
            longTickHeight = a.getDimension(6, longTickHeight);
            tickSpacing = a.getDimension(16, tickSpacing);
            textSize = a.getDimension(14, textSize);
            textColor = a.getColor(13, textColor);
            indicatorColor = a.getColor(2, indicatorColor);
            indicatorWidth = a.getDimension(3, indicatorWidth);
            backgroundCornerRadius = a.getDimension(1, backgroundCornerRadius);
            backgroundColor = a.getColor(0, backgroundColor);
            longTickInterval = a.getInt(7, longTickInterval);
            // Recycle only after the last read; the array must not be used afterwards.
            a.recycle();
        }

        // Paints are built after the attributes are read so that they pick up the styled colors
        // and text size.
        shortTickPaint = new Paint();
        shortTickPaint.setAntiAlias(true);
        shortTickPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStyle(Paint.Style.FILL);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(backgroundColor);

        tickPath = new Path();
        tickRect = new RectF();

        // The detector is fed every event from onTouchEvent; turning off long press stops a held
        // finger from being reported as a long press.
        gestureDetector = new GestureDetector(getContext(), new CropGestureListener(1, this));
        gestureDetector.setIsLongpressEnabled(false);

        scroller = new OverScroller(getContext());

        vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);

        // Replaces the default of 8 with the device's scaled slop before any touch is handled.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        updateTickCount();
        // Centers the initial value; the offset is not clamped here, and onSizeChanged clamps it
        // on the first layout.
        scrollOffset = valueToOffset(value);
    }

    public final void updateTickCount() {
        // Example: min 0, max 100, step 1 gives ceil(100) + 1 = 101 ticks; step 3 gives
        // ceil(33.33) + 1 = 35 ticks, the last at index 34.
        tickCount = (int) Math.ceil((maxValue - minValue) / step) + 1;
    }

    public final void vibrateOnTick() {
        if (vibrator == null) return;

        // 计算当前频点（使用最近的刻度）
        float maxScroll = tickCount > 1 ? (tickCount - 1) * tickSpacing : 0f;
        float clampedOffset = Math.max(0f, Math.min(maxScroll, scrollOffset));
        int currentTick = Math.round(clampedOffset / tickSpacing);


        // 检查频点是否变化
        if (currentTick == lastVibratedTick) {
            return;
        }

        // 根据频点类型选择适合的震动效果
        if (currentTick % longTickInterval == 0 && vibrator != null) { // 长刻度
            try {
                // 使用更有力的震动效果
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VibrationEffect effect = NotificationHelper.createShortVibration();
                    vibrator.vibrate(effect);
                } else {
                    vibrator.vibrate(8); // 稍微加强
                }
            } catch (Exception e) {
            }
        } else if (vibrator != null) { // 短刻度
            try {
                // 使用细微的震动效果
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    VibrationEffect effect = NotificationHelper.createShortVibration();
                    vibrator.vibrate(effect);
                } else {
                    vibrator.vibrate(3);
                }
            } catch (Exception e) {
            }
        }

        lastVibratedTick = currentTick;
    }

    public final void clampScrollOffset() {
        // The upper bound is the last tick's position; with zero or one tick the offset is pinned
        // to 0.
        float max = tickCount > 1 ? (tickCount - 1) * tickSpacing : 0f;
        scrollOffset = Math.max(0f, Math.min(max, scrollOffset));
    }

    public final void updateValue(boolean fromUser) {
        // Example: offset 60, spacing 12, step 0.5, min 0 gives 5 ticks * 0.5 = 2.5; the result is
        // clamped into the range, then rounded half-up to two places.
        float valueFloat = (scrollOffset / tickSpacing) * step + minValue;
        float clampedValue = Math.max(minValue, Math.min(maxValue, valueFloat));
        BigDecimal bd = new BigDecimal(clampedValue).setScale(2, RoundingMode.HALF_UP);
        float newValue = bd.floatValue();
        // The 0.001 threshold keeps float noise from firing the listener when the rounded value
        // has not really changed.
        if (Math.abs(newValue - value) > 0.001f) {
            value = newValue;
            if (valueListener != null) {
                valueListener.onScaleFinished(newValue);
            }
        }
    }

    /**
     * Inverse of the updateValue formula, without clamping: value 50, min 0, step 1, spacing 12
     * gives 600 px.
     */
    public final float valueToOffset(float value) {
        return (value - minValue) / step * tickSpacing;
    }

    @Override
    public final void onAttachedToWindow() {
        // Clears the drag, fling and snap flags so a view attached again does not carry stale
        // gesture state.
        super.onAttachedToWindow();
        dragging = false;
        flinging = false;
        snapping = false;
        // 重置上次震动频点记录
        lastVibratedTick = -1;

    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // The requested height fits the long tick, one text row and 30 dp of spacing; the width
        // just takes the spec size.
        float totalHeight = longTickHeight + textSize + dpToPx(30);
        int w = resolveSizeAndState(widthSize, widthMeasureSpec, 0);
        int h = resolveSizeAndState((int) totalHeight, heightMeasureSpec, 0);
        setMeasuredDimension(w, h);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The offset is re-derived from value only when the width changes, which includes the
        // first layout, where oldw is 0.
        if (w != oldw) {
            scrollOffset = valueToOffset(value);
            clampScrollOffset();
        }
    }

    @Override
    public final void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // scrollOffset takes the raw scroller position; only the local copy below is clamped
            // until the fling ends.
            scrollOffset = scroller.getCurrX();

            float maxScroll = tickCount > 1 ? (tickCount - 1) * tickSpacing : 0f;
            float clampedOffset = Math.max(0f, Math.min(maxScroll, scrollOffset));

            // 仅在惯性滑动中应用边界吸附
            if (flinging) {
                // Example: spacing 12 gives a threshold of 6, so a clamped offset of 5 counts as 0
                // and the value becomes minValue.
                float nearEdgeThreshold = tickSpacing * 0.5f; // 50%刻度间距

                // 靠近左边界时向左吸附
                if (clampedOffset <= nearEdgeThreshold) {
                    clampedOffset = 0f;
                }
                // 靠近右边界时向右吸附
                else if (maxScroll - clampedOffset <= nearEdgeThreshold) {
                    clampedOffset = maxScroll;
                }
            }

            // Same mapping as updateValue, but applied to the clamped and edge-snapped offset.
            float floatValue = (clampedOffset / tickSpacing) * step + minValue;
            float clampedValue = Math.max(minValue, Math.min(maxValue, floatValue));
            BigDecimal bd = new BigDecimal(clampedValue).setScale(2, RoundingMode.HALF_UP);
            float newValue = bd.floatValue();

            if (Math.abs(newValue - value) > 0.001f) {
                value = newValue;
                if (valueListener != null) {
                    valueListener.onScaleFinished(value);
                }
            }

            vibrateOnTick();
            // Schedules the next frame, which calls computeScroll again; the loop runs until the
            // scroller reports it is finished.
            postInvalidateOnAnimation();
        } else if (flinging) {
            flinging = false;
            clampScrollOffset();
            snapToTick();
        }
    }

    public final void snapToTick() {
        if (snapping) return;
        snapping = true;

        clampScrollOffset();
        // Example: offset 65, spacing 12 gives round(5.42) = 5 and snapOffset 60; the 5 px gap is
        // at least 1, so the snap is animated.
        float quotient = scrollOffset / tickSpacing;
        int roundedQuotient = Math.round(quotient);
        int clampedQuotient = Math.max(0, Math.min(tickCount - 1, roundedQuotient));
        float snapOffset = clampedQuotient * tickSpacing;

        // 严格边界对齐
        if (Math.abs(snapOffset - scrollOffset) < 1f) { // 容差1px
            scrollOffset = snapOffset; // 直接设置到边界
            updateValue(false);
            if (valueListener != null) {
                valueListener.onProgressChanged(value);
            }
            snapping = false;
            invalidate();
        } else {
            snapRunnable = new ScaleRulerAnimator(this, snapOffset);
            post(snapRunnable);
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制背景
        RectF backgroundRect = new RectF(
            getPaddingLeft(),
            getPaddingTop(),
            getWidth() - getPaddingRight(),
            getHeight() - getPaddingBottom()
        );
        canvas.drawRoundRect(backgroundRect, backgroundCornerRadius, backgroundCornerRadius, backgroundPaint);

        // 绘制刻度
        int width = getWidth();
        float center = width / 2f;
        float leftEdge = getPaddingLeft();
        float rightEdge = width - getPaddingRight();
        float startY = getPaddingTop() + dpToPx(8);

        // Visible tick range with one extra tick on each side, clamped to valid indices so the
        // loop never draws ticks outside 0..tickCount - 1.
        int startIndex = (int) ((scrollOffset - center + leftEdge) / tickSpacing);
        int endIndex = (int) ((scrollOffset + center + rightEdge) / tickSpacing);
        startIndex = Math.max(0, startIndex - 1);
        endIndex = Math.min(tickCount - 1, endIndex + 1);

        for (int i = startIndex; i <= endIndex; i++) {
            // A tick sits under the center indicator exactly when i * tickSpacing equals
            // scrollOffset.
            float x = center + (i * tickSpacing - scrollOffset);
            boolean isLong = (i % longTickInterval == 0);
            float tickHeight = isLong ? longTickHeight : shortTickHeight;
            float endY = startY + tickHeight;
            shortTickPaint.setColor(isLong ? longTickColor : shortTickColor);

            // tickWidth is the full bar width, so half goes on each side of x; the corner radius
            // is capped at that half so the rounding cannot exceed the bar.
            float drawWidth = tickWidth / 2f;
            float drawCornerRadius = Math.min(tickCornerRadius, drawWidth);
            tickPath.reset();
            tickRect.set(x - drawWidth, startY, x + drawWidth, endY);
            tickPath.addRoundRect(tickRect, drawCornerRadius, drawCornerRadius, Path.Direction.CW);

            canvas.drawPath(tickPath, shortTickPaint);
        }

        // 绘制指示器
        float indicatorCenter = getWidth() / 2f;
        float indicatorTop = getPaddingTop() + dpToPx(4);
        // The indicator stops above the label row, leaving textSize plus 4 dp at the bottom.
        float indicatorBottom = getHeight() - getPaddingBottom() - textSize - dpToPx(4);
        float actualIndicatorWidth = indicatorWidth / 2f;
        float indicatorCornerRadius = Math.min(tickCornerRadius, actualIndicatorWidth + dpToPx(1));

        tickPath.reset();
        tickRect.set(indicatorCenter - actualIndicatorWidth, indicatorTop,
                indicatorCenter + actualIndicatorWidth, indicatorBottom);
        tickPath.addRoundRect(tickRect, indicatorCornerRadius, indicatorCornerRadius, Path.Direction.CW);
        canvas.drawPath(tickPath, indicatorPaint);

        // 绘制大刻度数值
        float center2 = getWidth() / 2f;
        float baseline = getHeight() - getPaddingBottom();

        // Labels use only the half-width around the center, plus one extra index on each side.
        int startIndex2 = (int) ((scrollOffset - center2) / tickSpacing);
        int endIndex2 = (int) ((scrollOffset + center2) / tickSpacing);
        startIndex2 = Math.max(0, startIndex2 - 1);
        endIndex2 = Math.min(tickCount - 1, endIndex2 + 1);

        for (int i = startIndex2; i <= endIndex2; i++) {
            if (i % longTickInterval != 0) continue;
            float x = center2 + (i * tickSpacing - scrollOffset);
            float tickValue = minValue + i * step;

            String text;
            // Whole-number values print as int.
            if (tickValue == (int) tickValue) {
                text = String.valueOf((int) tickValue);
            } else {
                // Other values print two places with trailing zeros stripped, so 0.50 shows as
                // "0.5". Zero is given scale 0 so it prints "0".
                BigDecimal bd = new BigDecimal(tickValue).setScale(2, RoundingMode.HALF_UP);
                // 零值单独处理，避免显示 "0.00"
                text = (bd.signum() == 0 ? new BigDecimal(BigInteger.ZERO, 0) : bd.stripTrailingZeros())
                        .toPlainString();
            }

            float textWidth = textPaint.measureText(text);
            float textStartX = x - textWidth / 2;
            float textEndX = x + textWidth / 2;
            float viewLeft = getPaddingLeft();
            float viewRight = getWidth() - getPaddingRight();

            // Labels that would cross the padding are shifted inward, so near the edges a label
            // may not sit exactly under its tick.
            if (textStartX < viewLeft) {
                x = viewLeft + textWidth / 2;
            } else if (textEndX > viewRight) {
                x = viewRight - textWidth / 2;
            }

            canvas.drawText(text, x, baseline, textPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the drag itself is handled below.
        gestureDetector.onTouchEvent(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch cancels any pending snap and stops the scroller so the finger takes
                // control at once.
                snapping = false;
                if (snapRunnable != null) {
                    removeCallbacks(snapRunnable);
                    snapRunnable = null;
                }
                if (scroller != null && !scroller.isFinished()) {
                    scroller.forceFinished(true);
                    flinging = false;
                }
                lastTouchX = event.getX();
                lastVibratedTick = -1;
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE: {
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                // A drag starts only once horizontal movement passes the slop and is larger than
                // the vertical movement; the parent is then told not to intercept the gesture.
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    dragging = true;
                    // 只在开始拖动时设置一次，而不是每次移动都设置
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // The delta is taken from the previous move event, not from the down point;
                    // moving the finger right lowers the offset and so lowers the value.
                    float delta = event.getX() - lastTouchX;
                    scrollOffset -= delta;
                    clampScrollOffset();
                    lastTouchX = event.getX();
                    updateValue(true);
                    vibrateOnTick();
                    invalidate();
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // 恢复父级滚动
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(false);
                    }

                    // If flinging is already set, snapping is left to computeScroll for when the
                    // scroller stops.
                    if (!flinging) {
                        snapToTick();
                    }
                }
                // A cancel also stops any running scroll animation.
                if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (scroller != null && !scroller.isFinished()) {
                        scroller.forceFinished(true);
                        flinging = false;
                    }
                }
                dragging = false;
                break;
        }
        // Always returns true so the view receives the whole gesture.
        return true;
    }
    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    // Getters
    public float getMinValue() { return minValue; }
    public float getMaxValue() { return maxValue; }
    public float getStep() { return step; }
    public float getValue() { return value; }

    // Setters
    public void setMinValue(float minValue) {
        // Each range setter recomputes tickCount and re-derives the offset from the current value;
        // value itself is left unchanged and the listener is not called.
        this.minValue = minValue;
        updateTickCount();
        scrollOffset = valueToOffset(value);
        clampScrollOffset();
        invalidate();
    }

    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        updateTickCount();
        scrollOffset = valueToOffset(value);
        clampScrollOffset();
        invalidate();
    }

    public void setStep(float step) {
        this.step = step;
        updateTickCount();
        scrollOffset = valueToOffset(value);
        clampScrollOffset();
        invalidate();
    }

    public void setValue(float value) {
        // Clamps the value into the range before positioning it; the listener is not notified.
        this.value = Math.max(minValue, Math.min(maxValue, value));
        scrollOffset = valueToOffset(this.value);
        clampScrollOffset();
        invalidate();
    }

    public void setTickWidth(float tickWidth) {
        this.tickWidth = tickWidth;
        invalidate();
    }

    public void setTickCornerRadius(float tickCornerRadius) {
        this.tickCornerRadius = tickCornerRadius;
        invalidate();
    }

    public void setShortTickColor(int shortTickColor) {
        this.shortTickColor = shortTickColor;
        invalidate();
    }

    public void setLongTickColor(int longTickColor) {
        this.longTickColor = longTickColor;
        invalidate();
    }

    public void setShortTickHeight(float shortTickHeight) {
        this.shortTickHeight = shortTickHeight;
        invalidate();
    }

    public void setLongTickHeight(float longTickHeight) {
        this.longTickHeight = longTickHeight;
        invalidate();
    }

    public void setTickSpacing(float tickSpacing) {
        // tickCount does not depend on spacing, but the offset does and is rescaled here.
        this.tickSpacing = tickSpacing;
        updateTickCount();
        scrollOffset = valueToOffset(value);
        clampScrollOffset();
        invalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        textPaint.setTextSize(textSize);
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        textPaint.setColor(textColor);
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        indicatorPaint.setColor(indicatorColor);
        invalidate();
    }

    public void setIndicatorWidth(float indicatorWidth) {
        this.indicatorWidth = indicatorWidth;
        invalidate();
    }

    public void setBackgroundCornerRadius(float backgroundCornerRadius) {
        this.backgroundCornerRadius = backgroundCornerRadius;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Only the paint for the rounded background drawn in onDraw is updated; the View
        // superclass method is not called.
        this.backgroundColor = backgroundColor;
        backgroundPaint.setColor(backgroundColor);
        invalidate();
    }

    public void setLongTickInterval(int longTickInterval) {
        this.longTickInterval = longTickInterval;
        invalidate();
    }

    public void setOnValueChangeListener(ScaleRulerListener listener) {
        this.valueListener = listener;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the scroller and removes any pending snap so neither runs against a detached view.
        if (scroller != null && !scroller.isFinished()) {
            scroller.forceFinished(true);
        }
        if (snapRunnable != null) {
            removeCallbacks(snapRunnable);
            snapRunnable = null;
        }
    }

}
