/*
 * Draws a compass dial entirely with Canvas calls, sized to the largest circle that fits the view.
 * The face, ticks and N/E/S/W labels are rotated by -azimuth, so the dial turns while the needle
 * keeps pointing up the screen. setAzimuth eases each new reading toward its target along the
 * shorter arc and asks for a redraw. Paints and the needle Path are built once in the constructor
 * and reused every frame, so onDraw creates no Paint or Path objects.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

/**
 * 自定义罗盘 View —— 用 Canvas 绘制罗盘表面，无需额外图片资源。
 * 绘制范围 = 最大正方形（即最大内切圆），不固定尺寸。
 */
public final class CompassView extends View {

    public final int accentColor;
    public final int northColor;
    public final int textColor;
    public final int mutedColor;

    public final Paint ringPaint;
    public final Paint facePaint;
    public final Paint minorTickPaint;
    public final Paint majorTickPaint;
    public final Paint labelPaint;
    public final Paint needlePaint;
    public final Paint pivotPaint;
    public final Path needlePath;

    /**
     * Heading in degrees, kept in [0, 360) by setAzimuth; at 0, N is drawn at the top.
     */
    public float azimuth = 0f;

    public CompassView(Context context) {
        super(context);
        accentColor = context.getColor(R.color.primary_blue);
        northColor  = Color.parseColor("#FFEF4444");
        textColor   = Color.parseColor("#FF374151");
        mutedColor  = Color.parseColor("#FF9CA3AF");

        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(AppUtils.dpToPx(context, 6));
        ringPaint.setColor(accentColor);

        facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        facePaint.setStyle(Paint.Style.FILL);
        facePaint.setColor(Color.WHITE);
        facePaint.setShadowLayer(
                AppUtils.dpToPx(context, 6), 0, AppUtils.dpToPx(context, 2), Color.parseColor("#1A000000"));

        minorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        minorTickPaint.setStyle(Paint.Style.STROKE);
        minorTickPaint.setStrokeWidth(AppUtils.dpToPx(context, 1));
        minorTickPaint.setColor(mutedColor);

        majorTickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        majorTickPaint.setStyle(Paint.Style.STROKE);
        majorTickPaint.setStrokeWidth(AppUtils.dpToPx(context, 3));
        majorTickPaint.setColor(accentColor);

        labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setStyle(Paint.Style.FILL);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(AppUtils.dpToPx(context, 18));
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);

        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setStyle(Paint.Style.FILL);

        pivotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pivotPaint.setStyle(Paint.Style.FILL);
        pivotPaint.setColor(accentColor);

        // 表盘阴影需要软件绘制图层
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        needlePath = new Path();
    }

    public void drawCardinalLabel(Canvas canvas, float x, float y, String text, boolean isNorth) {
        Paint.FontMetrics fm = labelPaint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their mean centres the glyphs
        // vertically on y. For example, ascent -17 and descent 4 put the baseline at y + 6.5.
        float baselineY = y - (fm.ascent + fm.descent) / 2f;
        labelPaint.setColor(isNorth ? northColor : textColor);
        canvas.drawText(text, x, baselineY, labelPaint);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        // This holds the whole 6dp stroke width, so radius leaves one stroke width of margin
        // inside the smaller side. For example, a 300×400 px view with an 18 px stroke gives a
        // radius of 132.
        float ringStrokeHalf = ringPaint.getStrokeWidth();
        float radius = Math.min(w, h) / 2f - ringStrokeHalf;

        canvas.drawCircle(cx, cy, radius, facePaint);
        canvas.drawCircle(cx, cy, radius, ringPaint);

        // The rotation covers only the ticks and labels; the restore after the labels keeps the
        // needle and pivot unrotated.
        canvas.save();
        canvas.rotate(-azimuth, cx, cy);

        float tickOuter = radius - ringStrokeHalf / 2f;
        // 24 ticks at 15° steps; i % 6 == 0 picks i = 0, 6, 12, 18 (0°, 90°, 180°, 270°), which
        // get the thicker paint and reach 18dp inward instead of 10dp.
        for (int i = 0; i < 24; i++) {
            canvas.save();
            canvas.rotate(i * 15f, cx, cy);
            boolean isCardinal = (i % 6) == 0;
            Paint p = isCardinal ? majorTickPaint : minorTickPaint;
            float inner = isCardinal
                    ? radius - AppUtils.dpToPx(getContext(), 18)
                    : radius - AppUtils.dpToPx(getContext(), 10);
            // Each tick is a vertical line at the top of the dial, moved into place by the
            // per-tick rotation that is restored right after.
            canvas.drawLine(cx, cy - tickOuter, cx, cy - inner, p);
            canvas.restore();
        }

        // The labels are drawn inside the rotated canvas, so they move round with the dial and
        // their text turns with it.
        float labelRadius = radius - AppUtils.dpToPx(getContext(), 34);
        drawCardinalLabel(canvas, cx, cy - labelRadius, "N", true);
        drawCardinalLabel(canvas, cx + labelRadius, cy, "E", false);
        drawCardinalLabel(canvas, cx, cy + labelRadius, "S", false);
        drawCardinalLabel(canvas, cx - labelRadius, cy, "W", false);

        canvas.restore();

        // The needle is two triangles sharing a base through the centre: an accent-coloured one
        // pointing up and a muted one pointing down. The path is reset before each so one Path
        // serves both.
        float needleLen = radius - AppUtils.dpToPx(getContext(), 24);
        float needleWidth = AppUtils.dpToPx(getContext(), 10);

        needlePath.reset();
        needlePath.moveTo(cx, cy - needleLen);
        needlePath.lineTo(cx - needleWidth, cy);
        needlePath.lineTo(cx + needleWidth, cy);
        needlePath.close();
        needlePaint.setColor(accentColor);
        canvas.drawPath(needlePath, needlePaint);

        needlePath.reset();
        needlePath.moveTo(cx, cy + needleLen);
        needlePath.lineTo(cx - needleWidth, cy);
        needlePath.lineTo(cx + needleWidth, cy);
        needlePath.close();
        needlePaint.setColor(mutedColor);
        canvas.drawPath(needlePath, needlePaint);

        // The pivot is drawn last so it covers the joint of the two triangles.
        canvas.drawCircle(cx, cy, AppUtils.dpToPx(getContext(), 7), pivotPaint);
    }

    public void setAzimuth(float azimuth) {
        // 指数平滑，沿最短方向逐步逼近目标角度
        float alpha = 0.3f;
        // For readings in [0, 360), this maps the difference into [-180, 180), so the turn always
        // takes the shorter way. For example, going from 350 to a target of 10 gives (200 % 360) -
        // 180 = 20 rather than -340.
        float delta = ((azimuth - this.azimuth + 540f) % 360f) - 180f;
        // Each call moves 30% of the remaining gap, so 350 toward 10 becomes 356. Adding 360
        // before % keeps the result non-negative: 2 with a delta of -20 gives -4 + 360 = 356.
        this.azimuth = (this.azimuth + alpha * delta + 360f) % 360f;
        invalidate();
    }
}
