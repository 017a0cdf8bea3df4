/*
 * Collects participant positions from touches and draws each one as a numbered, colored ring. In
 * one mode there is a ring for each finger currently held down; in clicking mode there is a ring
 * for each tap. onTouchEvent fills pointerPositions or clickPositions, calls notifyCountChanged so
 * the host hears the current count on the UI thread, and invalidates so onDraw repaints. While
 * spinning or revealed, onDraw draws resultPositions and resultColors instead of the live lists,
 * and animates the entries at selectedIndex and highlightIndex from progress and startTime.
 * Touches are ignored while spinning, and the first touch after a reveal clears the previous
 * round.
 */
package com.galderix.kit.ui.toolbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.color.ActionRunnable;

public class RouletteCanvas extends View {
    /**
     * Live fingers keyed by pointer id, used only when clickingMode is false: added on down, moved
     * in place on move, removed on up.
     */
    public final HashMap<Integer, PointF> pointerPositions = new HashMap<>();
    /**
     * Tap positions in clicking mode. They pile up across taps and are cleared only by
     * setClickingMode(true) or by the first touch after a reveal.
     */
    public final ArrayList<PointF> clickPositions = new ArrayList<>();
    public boolean spinning = false;
    /**
     * Growth factor for the ring at selectedIndex while spinning; at 1 the inner radius goes from
     * 55 to 77 and the outer from 80 to 105.
     */
    public float progress = 0f;
    public int highlightIndex = 0;
    public ArrayList<PointF> resultPositions = new ArrayList<>();
    public ArrayList<Integer> resultColors = new ArrayList<>();
    public boolean clickingMode = false;
    /**
     * Time base for the reveal pulse: onDraw uses the milliseconds since it, modulo 1200, as the
     * pulse phase.
     */
    public long startTime = 0;
    public boolean revealed = false;
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint;
    public final Paint fillPaint;
    public final Paint starPaint;
    /**
     * Index into resultPositions drawn enlarged while spinning; -1 matches no entry.
     */
    public int selectedIndex = -1;
    public ValueAnimator animator;
    /**
     * Palette picked by list position modulo its ten entries, so the eleventh participant reuses
     * the first color.
     */
    public static final int[] COLORS = {
            0xFFFF6B6B, 0xFF4ECDC4, 0xFF45B7D1, 0xFFFFA07A, 0xFF96CEB4,
            0xFFFFEAA7, 0xFFDDA0DD, 0xFF98D8C8, 0xFFF7DC6F, 0xFFBB8FCE
    };

    public Marker touchListener;

    public RouletteCanvas(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(5f);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        starPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        starPaint.setColor(Color.WHITE);
        starPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTouchListener(Marker listener) {
        this.touchListener = listener;
    }

    public final void notifyCountChanged() {
        if (touchListener != null) {
            int count = clickingMode ? clickPositions.size() : pointerPositions.size();
            // touchListener must be a RequestCallback whose activity is a
            // FingerRouletteActivity, or these casts throw.
            RequestCallback listener = (RequestCallback) touchListener;
            // 在 UI 线程通知人数变化
            ((FingerRouletteActivity) listener.target).runOnUiThread(new ActionRunnable(listener, count, 9));
        }
    }

    /**
     * Turning clicking mode on wipes both lists and all result state and reports a count of zero.
     * Turning it off only flips the flag, so stored positions stay as they are.
     */
    public void setClickingMode(boolean clicking) {
        this.clickingMode = clicking;
        if (clicking) {
            pointerPositions.clear();
            clickPositions.clear();
            spinning = false;
            resultPositions.clear();
            resultColors.clear();
            startTime = 0L;
            revealed = false;
            progress = 0f;
            notifyCountChanged();
            invalidate();
        }
    }

    /**
     * Returns a new list the caller can hold while touches change the fields. The PointF objects
     * inside are the same ones ACTION_MOVE updates.
     */
    public List<PointF> getParticipants() {
        if (clickingMode) {
            return new ArrayList<>(clickPositions);
        } else {
            return new ArrayList<>(pointerPositions.values());
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ArrayList<PointF> positions;
        ArrayList<Integer> colorsList;

        // Once spinning or revealed, only the result lists are drawn. resultColors must be at
        // least as long as resultPositions, because both are read with the same index.
        if (spinning || revealed) {
            positions = resultPositions;
            colorsList = resultColors;
        } else {
            if (clickingMode) {
                positions = new ArrayList<>(clickPositions);
                colorsList = new ArrayList<>();
                for (int i = 0; i < positions.size(); i++) {
                    colorsList.add(COLORS[i % COLORS.length]);
                }
            } else {
                // Colors and the numbers drawn below follow the map's iteration order, not the
                // order in which fingers touched down, so a finger's number can shift when another
                // finger lifts.
                positions = new ArrayList<>(pointerPositions.values());
                colorsList = new ArrayList<>();
                int colorIdx = 0;
                for (PointF pos : pointerPositions.values()) {
                    colorsList.add(COLORS[colorIdx % COLORS.length]);
                    colorIdx++;
                }
            }
        }

        for (int i = 0; i < positions.size(); i++) {
            PointF pos = positions.get(i);
            int color = colorsList.get(i);
            boolean isHighlighted = revealed && (i == highlightIndex);
            boolean isSelected = spinning && (i == selectedIndex);
            float selectedProgress = isSelected ? progress : 0f;

            float innerR = 55f + selectedProgress * 22f;
            float outerR = 80f + selectedProgress * 25f;

            if (isHighlighted) {
                // Worked values: 600 ms into a cycle, t is 0.5 and pulse peaks at 1.5, giving
                // outerR 147.5, innerR 110 and ring alpha 127. At the start of a cycle, pulse is
                // 1, outerR 135, innerR 100 and alpha 255.
                long elapsed = (System.currentTimeMillis() - startTime) % 1200;
                float t = (float) elapsed / 1200f;
                float pulse = 1f + (float) Math.sin(t * Math.PI) * 0.5f;
                outerR = 110f + pulse * 25f;
                innerR = 80f + pulse * 20f;

                Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                glowPaint.setStyle(Paint.Style.STROKE);
                glowPaint.setColor(0xFFFFFF00);
                glowPaint.setStrokeWidth(8f);
                glowPaint.setAlpha((int) ((1f - t) * 255));
                canvas.drawCircle(pos.x, pos.y, outerR + 20f, glowPaint);

                Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                ringPaint.setStyle(Paint.Style.STROKE);
                ringPaint.setColor(Color.WHITE);
                ringPaint.setStrokeWidth(4f);
                ringPaint.setAlpha((int) ((1f - t) * 255));
                canvas.drawCircle(pos.x, pos.y, outerR + 10f, ringPaint);

                // Requests the next frame so the pulse keeps running for as long as the entry
                // stays revealed.
                postInvalidateOnAnimation();
            } else if (isSelected) {
                Paint glowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                glowPaint.setStyle(Paint.Style.FILL);
                glowPaint.setColor(0xFFFFFF00);
                glowPaint.setAlpha((int) (selectedProgress * 80));
                canvas.drawCircle(pos.x, pos.y, outerR + 15f, glowPaint);
            }

            strokePaint.setColor((isSelected || isHighlighted) ? 0xFFFFFF00 : color);
            strokePaint.setAlpha((isSelected || isHighlighted) ? 255 : 180);
            canvas.drawCircle(pos.x, pos.y, outerR, strokePaint);

            fillPaint.setColor(color);
            canvas.drawCircle(pos.x, pos.y, innerR, fillPaint);

            labelPaint.setColor(Color.WHITE);
            labelPaint.setTextSize(32f);
            // drawText takes y as the baseline, so the 10 px offset moves the number down toward
            // the circle's center.
            canvas.drawText(String.valueOf(i + 1), pos.x, pos.y + 10f, labelPaint);

            if (isHighlighted) {
                starPaint.setTextSize(48f);
                starPaint.setColor(0xFFFFFF00);
                canvas.drawText("★", pos.x, pos.y - outerR - 25f, starPaint);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Consuming every event while spinning keeps the lists unchanged during the spin.
        if (spinning) return true;
        int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // The first touch after a reveal clears the old round before it is recorded, so it
                // becomes the first participant of a new round; highlightIndex is not reset.
                if (revealed) {
                    pointerPositions.clear();
                    clickPositions.clear();
                    resultPositions.clear();
                    resultColors.clear();
                    revealed = false;
                    startTime = 0;
                    selectedIndex = -1;
                    progress = 0f;
                    invalidate();
                }
                // The action index picks the pointer that just went down, which matters for
                // ACTION_POINTER_DOWN when other fingers are already held.
                int idx = event.getActionIndex();
                int id = event.getPointerId(idx);
                float x = event.getX(idx), y = event.getY(idx);
                if (clickingMode) {
                    clickPositions.add(new PointF(x, y));
                } else {
                    pointerPositions.put(id, new PointF(x, y));
                }
                notifyCountChanged();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!clickingMode) {
                    for (int i = 0; i < event.getPointerCount(); i++) {
                        int moveId = event.getPointerId(i);
                        PointF pos = pointerPositions.get(moveId);
                        if (pos != null) pos.set(event.getX(i), event.getY(i));
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                int upIdx = event.getActionIndex();
                int upId = event.getPointerId(upIdx);
                // Taps stay recorded after lifting; only the finger list shrinks, and a cancel
                // drops every finger at once.
                if (!clickingMode) {
                    if (action == MotionEvent.ACTION_CANCEL) pointerPositions.clear();
                    else pointerPositions.remove(upId);
                }
                notifyCountChanged();
                invalidate();
                break;
        }
        return true;
    }
}
