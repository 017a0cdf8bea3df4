/*
 * Draws a roulette wheel of equal slices, one per string in itemSpecs, rotated as a whole by
 * rotationAngle, then draws a hub and a top pointer outside that rotation so they stay fixed.
 * setItems replaces the list, resets the angle and asks for a redraw; getItems returns a copy, so
 * callers cannot change the list the view draws. Each slice label is sized in drawSliceLabel to
 * fit its share of the rim.
 */
package com.galderix.kit.ui.toolbox;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** Roulette wheel view with a pointer at the top. */
public class RandomRouletteCanvas extends View {
    /**
     * Slices take these colors in turn by index modulo 7, so the eighth slice reuses the first
     * color.
     */
    public static final int[] SLICE_COLORS = {
            0xFFF97316, 0xFFFF6B9D, 0xFF60A5FA, 0xFF4ADE80, 0xFFC084FC, 0xFFFBBF24, 0xFFF87171
    };

    public final ArrayList<String> itemSpecs = new ArrayList<>();
    public ToolboxCallback rouletteListener;

    /**
     * Degrees of clockwise rotation applied to the whole wheel around its center.
     */
    public float rotationAngle = 0f;

// region Render assets
    public final RectF slicePathBounds = new RectF();
    public final Path triggerPath = new Path();
    public final Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint;
    public final Paint wheelPaint;
    public final Paint rayPaint;
    public final Paint dotPaint;
    public ValueAnimator animator;
    public boolean running = false;
// endregion

    public final Random random = new Random();

    public RandomRouletteCanvas(Context c, AttributeSet a) {
        super(c, a);
        accentPaint.setStyle(Paint.Style.FILL);
        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(0xFFFFFFFF);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setFakeBoldText(true);
        wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        wheelPaint.setStyle(Paint.Style.STROKE);
        wheelPaint.setColor(0xFFFFFFFF);
        wheelPaint.setStrokeWidth(3f);
        rayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rayPaint.setStyle(Paint.Style.FILL);
        rayPaint.setColor(0xFFFF4757);
        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setColor(0xFFFFFFFF);
    }

    public void setItems(List<String> items) {
        itemSpecs.clear();
        if (items != null) {
            itemSpecs.addAll(items);
        }
        rotationAngle = 0f;
        invalidate();
    }

    public List<String> getItems() {
        return new ArrayList<>(itemSpecs);
    }

    public void setRouletteListener(ToolboxCallback listener) {
        this.rouletteListener = listener;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int width = getWidth();
        final int height = getHeight();
        if (width == 0 || height == 0) return;

        final float centerX = width / 2f;
        final float centerY = height / 2f;
        // Both top and bottom padding come off the smaller half-size, and the wheel keeps 92% of
        // that, e.g. a 600×800 view with 10 px padding gives 300 − 20 = 280 and a radius of 257.6.
        final float outerRadius = Math.min(centerX, centerY) - getPaddingTop() - getPaddingBottom();
        final float radius = outerRadius - outerRadius * 0.08f;
        slicePathBounds.set(centerX - radius, centerY - radius,
                centerX + radius, centerY + radius);

        final int itemCount = itemSpecs.size();
        canvas.save();
        // Only the wheel is drawn inside this rotation; the hub and pointer come after restore, so
        // they stay fixed.
        canvas.rotate(rotationAngle, centerX, centerY);

        if (itemCount == 0) {
            accentPaint.setColor(0xFFE5E7EB);
            canvas.drawCircle(centerX, centerY, radius, accentPaint);
            // This grey does not leak into slice labels because drawSliceLabel sets white before
            // drawing.
            labelPaint.setColor(0xFF9CA3AF);
            labelPaint.setTextSize(radius * 0.12f);
            canvas.drawText("请添加选项", centerX, centerY + labelPaint.getTextSize() / 3f, labelPaint);
        } else if (itemCount == 1) {
            accentPaint.setColor(SLICE_COLORS[0]);
            canvas.drawCircle(centerX, centerY, radius, accentPaint);
            // One item fills the circle, so its label sits at the 180° midpoint, left of the hub
            // before rotation.
            drawSliceLabel(canvas, centerX, centerY, radius, 0f, 360f, itemSpecs.get(0));
        } else {
            final float sliceAngle = 360f / itemCount;
            for (int i = 0; i < itemCount; i++) {
                // Subtracting 90° starts slice 0 at the top, since canvas angle 0 points right;
                // with 4 items slice 0 spans −90° to 0°.
                final float startAngle = i * sliceAngle - 90f;
                accentPaint.setColor(SLICE_COLORS[i % SLICE_COLORS.length]);
                canvas.drawArc(slicePathBounds, startAngle, sliceAngle, true, accentPaint);

                final float rad = (float) Math.toRadians(startAngle);
                final float edgeX = centerX + radius * (float) Math.cos(rad);
                final float edgeY = centerY + radius * (float) Math.sin(rad);
                canvas.drawLine(centerX, centerY, edgeX, edgeY, wheelPaint);
                drawSliceLabel(canvas, centerX, centerY, radius, startAngle, sliceAngle, itemSpecs.get(i));
            }
            canvas.drawCircle(centerX, centerY, radius, wheelPaint);
        }

        canvas.restore();

        // 中央枢纽
        final float hubRadius = radius * 0.12f;
        canvas.drawCircle(centerX, centerY, hubRadius, dotPaint);
        final Paint hubInner = new Paint(Paint.ANTI_ALIAS_FLAG);
        hubInner.setStyle(Paint.Style.FILL);
        hubInner.setColor(0xFFFF4757);
        canvas.drawCircle(centerX, centerY, hubRadius * 0.55f, hubInner);

        // 顶部指针
        final float ptrW = radius * 0.18f;
        final float ptrH = ptrW * 0.5f;
        // The tip sits 8% of the radius inside the rim, and the rounded tail rises another 22% of
        // the radius above it.
        final float peakY = centerY - radius + radius * 0.08f;
        final float tailY = peakY - radius * 0.22f;
        triggerPath.reset();
        triggerPath.moveTo(centerX, peakY);
        triggerPath.lineTo(centerX - ptrW / 2f, tailY);
        // The half circle starts at 180° and sweeps 180° over the top, rounding the tail between
        // its left and right corners before close returns to the tip.
        triggerPath.arcTo(new RectF(centerX - ptrW / 2f, tailY - ptrW / 2f,
                centerX + ptrW / 2f, tailY + ptrW / 2f), 180f, 180f);
        triggerPath.close();
        rayPaint.setColor(0xFFFF4757);
        canvas.drawPath(triggerPath, rayPaint);
        final Paint ptrStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        ptrStroke.setStyle(Paint.Style.STROKE);
        ptrStroke.setColor(0xFFFFFFFF);
        ptrStroke.setStrokeWidth(3f);
        canvas.drawPath(triggerPath, ptrStroke);

        // 指针顶点白圆
        final Paint ptrDot = new Paint(Paint.ANTI_ALIAS_FLAG);
        ptrDot.setStyle(Paint.Style.FILL);
        ptrDot.setColor(0xFFFFFFFF);
        // The white dot is centered on the tail, with a radius of 0.18 × 0.5 × 0.45, about 4% of
        // the wheel radius.
        canvas.drawCircle(centerX, tailY, ptrH * 0.45f, ptrDot);
    }

    public final void drawSliceLabel(Canvas canvas, float cx, float cy, float radius,
                                     float startAngle, float sliceAngle, String label) {
        final float midAngle = startAngle + sliceAngle / 2f;
        final float midRad = (float) Math.toRadians(midAngle);
        final float labelRadius = radius * 0.62f;
        final float lx = cx + labelRadius * (float) Math.cos(midRad);
        final float ly = cy + labelRadius * (float) Math.sin(midRad);

        // The allowed width is 75% of the slice's share of the full circumference, e.g. radius
        // 257.6 with 6 items gives about 269.8 and a 202.3 px limit.
        final float arcLen = (float) (2 * Math.PI * radius / itemSpecs.size());
        final float maxW = arcLen * 0.75f;
        float textSize = Math.max(24f, radius * 0.09f);
        labelPaint.setTextSize(textSize);
        // Shrinks in 2 px steps until the label fits or the size is at most 16; a long label can
        // still overflow at that point.
        while (labelPaint.measureText(label) > maxW && textSize > 16f) {
            labelPaint.setTextSize(textSize -= 2f);
        }
        labelPaint.setColor(0xFFFFFFFF);

        canvas.save();
        canvas.translate(lx, ly);
        // Rotating by the middle angle plus 90° lays the text along the tangent, with the tops of
        // the letters facing the rim.
        canvas.rotate(midAngle + 90f);
        final Paint.FontMetrics fm = labelPaint.getFontMetrics();
        // Ascent is negative, so this offset centers the glyph box on the anchor point instead of
        // resting the baseline on it.
        final float offY = -(fm.ascent + fm.descent) / 2f;
        canvas.drawText(label, 0f, offY, labelPaint);
        canvas.restore();
    }

}
