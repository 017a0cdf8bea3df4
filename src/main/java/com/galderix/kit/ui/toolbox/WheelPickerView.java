/*
 * A vertical number wheel drawn on a plain View. `scrollOffset` is the pixel shift from the
 * current value's centred position. Dragging, flinging and settling change only that offset, until
 * `updateValueFromOffset` folds whole item heights into `currentValue` and notifies the listener.
 * A release either flings through the OverScroller or snaps. `computeScroll` advances the scroller
 * each frame, turns a finished fling into `snapToCenter`, and commits the value when a settle
 * finishes. Without wrapping, soft bounds damp and stop motion half an item past the ends, and
 * snap bounds pull the offset back into range. Horizontal gestures are handed to an enclosing
 * `HorizontalScrollView`.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.OverScroller;

import app.color.FontLoader;
import com.galderix.kit.R;
import util.StringUtils;

import java.util.Locale;

public class WheelPickerView extends View {

    /**
     * Row pitch in pixels: the largest text size in sp times `scaledDensity`, plus 16 dp. Example:
     * 36 sp at `scaledDensity` 2 and density 2 gives 72 + 32 = 104 px.
     */
    public final int itemHeight;
    public final TextPaint textPaint;
    public final OverScroller scroller;
    public final VelocityTracker velocityTracker;
    public final float touchSlop;
    /**
     * Both sizes are kept in sp and turned back into pixels with `scaledDensity` when drawing.
     */
    public float maxTextSize = 36f, minTextSize = 28f;
    /**
     * Rows drawn above and below the centre. `centerY` stays 0 until `onSizeChanged` runs.
     */
    public int visibleHalfCount = 2, centerY;
    public String format = "%02d";
    /**
     * A positive offset moves the rows downward, which lowers the value.
     */
    public float scrollOffset, lastTouchY, downY, lastRawX, downRawX;
    public boolean isDragging, isFlinging, isSettling, isHorizontalDrag;
    public int minValue = 0, maxValue = 59, currentValue = 0;
    public boolean wrapEnabled = true;
    public Callback valueListener;
    public HorizontalScrollView parentScrollView;

    public WheelPickerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.WheelPickerView, 0, 0);
            try {
                float density = getResources().getDisplayMetrics().density;
                // Styleable indices 2, 1 and 0 hold the maximum size, minimum size and half-row
                // count. The size defaults are given in dp and converted to pixels.
                int maxPx = ta.getDimensionPixelSize(2, (int) (36f * density));
                int minPx = ta.getDimensionPixelSize(1, (int) (28f * density));
                float scaled = getResources().getDisplayMetrics().scaledDensity;
                if (scaled > 0) {
                    // Dividing by `scaledDensity` turns pixels back into sp, e.g. 72 px at 2 gives
                    // 36. The minimum is capped at the maximum.
                    maxTextSize = maxPx / scaled;
                    minTextSize = minPx / scaled;
                    if (minTextSize > maxTextSize) minTextSize = maxTextSize;
                }
                visibleHalfCount = ta.getInt(0, 2);
                // Attribute values are clamped to 1..3 half-rows, so at most seven rows are drawn.
                if (visibleHalfCount < 1) visibleHalfCount = 1;
                if (visibleHalfCount > 3) visibleHalfCount = 3;
            } finally {
                ta.recycle();
            }
        }

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Typeface semiBold = FontLoader.loadFont(getContext(), R.font.roboto_medium);
        // Falls back to the default bold face when the font cannot be loaded.
        textPaint.setTypeface(semiBold != null ? Typeface.create(semiBold, Typeface.BOLD) : Typeface.DEFAULT_BOLD);

        itemHeight = (int) (maxTextSize * getResources().getDisplayMetrics().scaledDensity +
                16f * getResources().getDisplayMetrics().density);
        scroller = new OverScroller(getContext());
        velocityTracker = VelocityTracker.obtain();
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /**
     * One item of positive offset lowers the value by one. So `(currentValue - minValue)` items
     * reach `minValue`, and `(currentValue - maxValue)` items reach `maxValue`. Example: value 5,
     * range 0..59, 100 px rows gives -5400..500.
     */
    private float[] getSnapBounds() {
        if (wrapEnabled || itemHeight <= 0)
            return new float[]{Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY};
        return new float[]{(float) (currentValue - maxValue) * itemHeight,
                (float) (currentValue - minValue) * itemHeight};
    }

    /**
     * Snap bounds widened by half a row on each side. Drags are damped beyond them, and flings
     * stop at them.
     */
    private float[] getSoftBounds() {
        if (wrapEnabled || itemHeight <= 0)
            return new float[]{Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY};
        return new float[]{(currentValue - maxValue - 0.5f) * itemHeight,
                (currentValue - minValue + 0.5f) * itemHeight};
    }

    /**
     * Rounds the offset to whole rows and moves the value the opposite way, keeping the remainder.
     * Example: 100 px rows, offset 230, value 10 gives value 8 and offset 30.
     */
    public final void updateValueFromOffset() {
        int itemCount = Math.round(scrollOffset / itemHeight);
        if (itemCount == 0) return;
        int nextValue = currentValue - itemCount;
        int range = maxValue - minValue + 1;
        // Wrapping uses a non-negative modulo: value 1 moved three rows down in 0..59 gives -2,
        // which becomes 58. Without wrapping the value is clamped.
        if (wrapEnabled) nextValue = minValue + ((nextValue - minValue) % range + range) % range;
        else nextValue = Math.max(minValue, Math.min(maxValue, nextValue));
        // When clamping leaves the value unchanged, the offset is kept and no listener is called.
        if (nextValue != currentValue) {
            currentValue = nextValue;
            scrollOffset -= itemCount * itemHeight;
            if (valueListener != null) valueListener.onComplete();
        }
    }

    /**
     * Clamps the value into the new range and clears the offset without notifying the listener or
     * stopping a running scroller.
     */
    public final void setRange(int min, int max, int value) {
        minValue = min;
        maxValue = max;
        currentValue = Math.max(min, Math.min(max, value));
        scrollOffset = 0;
        invalidate();
    }

    /**
     * Without wrapping, an offset past the snap bounds first animates back to the bound over 180
     * ms, or jumps there when under 2 px away. The settle's end then commits the value through
     * `computeScroll`.
     */
    public final void snapToCenter() {
        if (!wrapEnabled) {
            float[] bounds = getSnapBounds();
            float lo = bounds[0], hi = bounds[1];
            if (scrollOffset > hi) {
                int start = (int) scrollOffset, dy = (int) hi - start;
                if (Math.abs(dy) >= 2) {
                    isSettling = true;
                    scroller.startScroll(0, start, 0, dy, 180);
                    postInvalidateOnAnimation();
                    return;
                }
                scrollOffset = hi;
            } else if (scrollOffset < lo) {
                int start = (int) scrollOffset, dy = (int) lo - start;
                if (Math.abs(dy) >= 2) {
                    isSettling = true;
                    scroller.startScroll(0, start, 0, dy, 180);
                    postInvalidateOnAnimation();
                    return;
                }
                scrollOffset = lo;
            }
        }
        // Rounds to the nearest whole row. Offsets under 2 px from it are committed at once;
        // larger ones settle over 200 ms.
        int target = Math.round(scrollOffset / itemHeight) * itemHeight;
        int start = (int) scrollOffset, dy = target - start;
        if (Math.abs(dy) < 2) {
            scrollOffset = target;
            updateValueFromOffset();
            invalidate();
            return;
        }
        isSettling = true;
        scroller.startScroll(0, start, 0, dy, 200);
        postInvalidateOnAnimation();
    }

    /**
     * The order matters. A running scroller only moves the offset. When a fling finishes,
     * `snapToCenter` starts a settle. When that settle finishes, the value is committed.
     */
    @Override
    public final void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollOffset = scroller.getCurrY();
            postInvalidateOnAnimation();
        } else if (isFlinging) {
            isFlinging = false;
            snapToCenter();
        } else if (isSettling) {
            isSettling = false;
            updateValueFromOffset();
            invalidate();
        }
    }

    public int getValue() {
        return currentValue;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getWidth();
        float itemOffset = scrollOffset / itemHeight;
        // Splits the offset into whole rows and a fraction in [-0.5, 0.5]. Example: 130 px over
        // 100 px rows gives 1 row and 0.3, so row 0 shows `currentValue` - 1 drawn 30 px below
        // centre.
        int offsetItems = Math.round(itemOffset);
        float fraction = itemOffset - offsetItems;

        for (int i = -visibleHalfCount; i <= visibleHalfCount; i++) {
            int virtualIdx = i - offsetItems;
            // With an empty range the minimum value is drawn as is
            int actual = minValue, size = maxValue - minValue + 1;
            if (size > 0) {
                int vIdx = currentValue + virtualIdx;
                if (wrapEnabled) actual = minValue + ((vIdx - minValue) % size + size) % size;
                else if (vIdx >= minValue && vIdx <= maxValue) actual = vIdx;
                else actual = -1;
            }
            // Rows past the ends of a non-wrapping range are left blank.
            if (actual < 0) continue;

            float y = fraction * itemHeight + (i * itemHeight + centerY);
            float distance = Math.abs(y - centerY);
            float maxDist = (float) visibleHalfCount * itemHeight;
            // `ratio` is 1 at the centre and falls to 0 `visibleHalfCount` rows away. It scales
            // both text size and opacity.
            float ratio = 1f - Math.min(1f, distance / maxDist);
            float textSize = StringUtils.lerp(maxTextSize, minTextSize, ratio, minTextSize);
            textPaint.setTextSize(textSize * getResources().getDisplayMetrics().scaledDensity);
            // Alpha 40 + ratio² × 215 gives 255 at the centre and 40 at the edge; ratio 0.5 gives
            // 93.
            textPaint.setColor(Color.argb((int) (40 + ratio * ratio * 215), 0x1F, 0x29, 0x37));

            // With the default `%02d`, 5 is drawn as 05.
            String text = String.format(Locale.CHINA, format, actual);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            // Shifting the baseline by half of ascent plus descent centres the glyphs on `y`.
            canvas.drawText(text, cx / 2f, y - (fm.ascent + fm.descent) / 2f, textPaint);
        }
    }

    /**
     * Width takes the spec size as given. Height asks for exactly the rows drawn, e.g. 104 px × 5
     * = 520 px.
     */
    @Override
    public final void onMeasure(int wSpec, int hSpec) {
        int totalItems = visibleHalfCount * 2 + 1;
        setMeasuredDimension(MeasureSpec.getSize(wSpec),
                resolveSize(itemHeight * totalItems, hSpec));
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        centerY = h / 2;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch stops a running animation without committing it. The partial offset is
                // snapped on release.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                    isFlinging = false;
                    isSettling = false;
                }
                downY = lastTouchY = event.getY();
                downRawX = lastRawX = event.getRawX();
                isDragging = false;
                isHorizontalDrag = false;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - lastTouchY;
                float totalDy = event.getY() - downY;
                float totalDx = event.getRawX() - downRawX;

                // The direction is decided once per gesture. A move goes horizontal only past the
                // slop, wider than it is tall, and with an ancestor `HorizontalScrollView` found;
                // otherwise it may start a vertical drag.
                if (!isDragging && !isHorizontalDrag) {
                    if (Math.abs(totalDx) > touchSlop && Math.abs(totalDx) > Math.abs(totalDy)) {
                        if (parentScrollView == null) {
                            ViewParent p = getParent();
                            while (p != null) {
                                if (p instanceof HorizontalScrollView) {
                                    parentScrollView = (HorizontalScrollView) p;
                                    break;
                                }
                                p = p.getParent();
                            }
                        }
                        isHorizontalDrag = (parentScrollView != null);
                    }
                }

                if (isHorizontalDrag) {
                    if (parentScrollView == null) {
                        ViewParent p = getParent();
                        while (p != null) {
                            if (p instanceof HorizontalScrollView) {
                                parentScrollView = (HorizontalScrollView) p;
                                break;
                            }
                            p = p.getParent();
                        }
                    }
                    if (parentScrollView != null) {
                        // Screen coordinates are used because scrolling the parent moves this view
                        // under the finger.
                        parentScrollView.scrollBy((int) (lastRawX - event.getRawX()), 0);
                    }
                    lastRawX = event.getRawX();
                } else {
                    // `lastTouchY` stays at the down position until dragging starts, so the first
                    // step includes the slop distance.
                    if (!isDragging && Math.abs(totalDy) > touchSlop) {
                        isDragging = true;
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    if (isDragging) {
                        float newOffset = scrollOffset + dy;
                        if (!wrapEnabled) {
                            float[] sb = getSoftBounds();
                            float lo = sb[0], hi = sb[1];
                            // Damp the drag beyond the soft bounds
                            if (!(newOffset <= hi) || !(newOffset >= lo)) {
                                if (newOffset > hi) newOffset = StringUtils.lerp(newOffset, hi, 0.3f, hi);
                                else newOffset = StringUtils.lerp(newOffset, lo, 0.3f, lo);
                            }
                        }
                        scrollOffset = newOffset;
                        lastTouchY = event.getY();
                        invalidate();
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isDragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float vy = velocityTracker.getYVelocity();
                    // `computeCurrentVelocity(1000)` gives pixels per second. Flinging needs over
                    // ten touch slops per second, e.g. 160 px/s for a 16 px slop. The velocity is
                    // scaled by 0.3 to shorten the throw.
                    if (Math.abs(vy) > touchSlop * 10) {
                        int vel = (int) (vy * 0.3f);
                        int currentY = (int) scrollOffset;
                        if (!wrapEnabled) {
                            float[] sb = getSoftBounds();
                            float lo = sb[0], hi = sb[1];
                            // Infinite soft bounds map to the int extremes that the scroller
                            // accepts.
                            int minPos = (lo <= Float.NEGATIVE_INFINITY) ? Integer.MIN_VALUE : (int) lo;
                            int maxPos = (hi >= Float.POSITIVE_INFINITY) ? Integer.MAX_VALUE : (int) hi;
                            scroller.fling(0, currentY, 0, vel, 0, 0, minPos, maxPos);
                        } else {
                            scroller.fling(0, currentY, 0, vel, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                        }
                        isFlinging = true;
                        postInvalidateOnAnimation();
                    } else {
                        snapToCenter();
                    }
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    // A tap or horizontal gesture still snaps, settling any offset left by an
                    // interrupted animation.
                    snapToCenter();
                }
                isDragging = false;
                isHorizontalDrag = false;
                break;

            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    snapToCenter();
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                isDragging = false;
                isHorizontalDrag = false;
                break;
        }
        // Every event is consumed, so touches never pass through to views behind.
        return true;
    }

    /**
     * A null format is ignored and the previous one kept.
     */
    public void setFormat(String format) {
        if (format != null) this.format = format;
    }

    public void setOnValueChangedListener(Callback l) {
        this.valueListener = l;
    }

    /**
     * Changes bounds and drawing from the next frame or touch; the current offset is not
     * re-snapped.
     */
    public void setWrap(boolean wrap) {
        this.wrapEnabled = wrap;
    }
}
