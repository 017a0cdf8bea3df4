/*
 * Draws a millimetre ruler along the top and left edges from a pixels-per-millimetre value. While
 * touchLocked is set, it draws a centered card outline for calibration instead. In ruler mode a
 * touch or drag stores the point and turns on a crosshair, and onDraw labels it with its distance
 * in centimetres from the origin at (margin, margin). The owning activity sets pxPerMm,
 * calibrationCardWidth, touchLocked and showCrosshair directly or through the setters and relies
 * on invalidate to repaint. A non-positive pxPerMm draws nothing.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * 标尺画布，绘制刻度并处理触摸测量。
 *
 * <ul>
 *   <li>标尺原点：左上角（margin, margin）</li>
 *   <li>顶边刻度向下绘制，左边刻度向右绘制</li>
 *   <li>每 1 cm 标注厘米数字</li>
 *   <li>触摸后显示十字参考线及触摸点到原点的距离</li>
 *   <li>触摸锁定时绘制校准用的银行卡轮廓</li>
 * </ul>
 */
public class RulerView extends View {

    public final Paint tickPaint          = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint baselinePaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tickLabelPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint crosshairPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint measureBoxPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint measureTextPaint   = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cardFillPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cardStrokePaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint cardTextPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final float density;
    /**
     * Ruler origin offset, 20 dp from the top and left edges; tick 0 sits here and touch distances
     * are measured from it.
     */
    public final float margin;

    public float pxPerMm;
    /**
     * Screen width in pixels of the card outline, drawn only while touchLocked is true.
     */
    public float calibrationCardWidth;
    public boolean showCrosshair = false;
    public float touchX;
    public float touchY;
    /**
     * While true, onDraw shows the card outline and onTouchEvent declines every event.
     */
    public boolean touchLocked = false;
    public final RectF rectF = new RectF();

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        float spDensity = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 1f, getResources().getDisplayMetrics());
        density = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1f, getResources().getDisplayMetrics());
        margin = 20f * density;

        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(density);

        baselinePaint.setColor(0x26FFFFFF);
        baselinePaint.setStrokeWidth(density);

        tickLabelPaint.setColor(0xB3FFFFFF);
        tickLabelPaint.setTextSize(10f * spDensity);

        crosshairPaint.setColor(0xFF2979FF);
        crosshairPaint.setStrokeWidth(1.5f * density);

        measureBoxPaint.setColor(0xFF2979FF);

        measureTextPaint.setColor(Color.WHITE);
        measureTextPaint.setTextSize(13f * spDensity);

        cardFillPaint.setColor(0x142979FF);

        cardStrokePaint.setColor(0xFF2979FF);
        cardStrokePaint.setStyle(Paint.Style.STROKE);
        cardStrokePaint.setStrokeWidth(2f * density);

        cardTextPaint.setColor(0xFF2979FF);
        cardTextPaint.setTextSize(12f * spDensity);
    }


    public void setPxPerMm(float pxPerMm) {
        this.pxPerMm = pxPerMm;
        invalidate();
    }

    /** 返回当前每毫米像素数 */
    public float getPxPerMm() {
        return pxPerMm;
    }

    /** 返回校准卡片的屏幕像素宽度 */
    public float getCalibrationCardWidth() {
        return calibrationCardWidth;
    }

    /**
     * 设置校准卡片的屏幕像素宽度并重绘。
     */
    public void setCalibrationCardWidth(float px) {
        this.calibrationCardWidth = px;
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns before any division by pxPerMm, so an unset or zero scale leaves the view blank.
        if (pxPerMm <= 0) return;

        if (touchLocked) {
            float cardW = calibrationCardWidth;
            // The outline is portrait: its height is the width scaled by 85.6/53.98, and its
            // corner radius is 3.18 mm at the same scale. A 1062.6 px width gives about 1685 px of
            // height and a 62.6 px radius.
            float cardH = cardW * 85.6f / 53.98f;
            float cx    = (getWidth()  - cardW) / 2f;
            float cy    = (getHeight() - cardH) / 2f;

            rectF.set(cx, cy, cx + cardW, cy + cardH);
            float r = cardW / 53.98f * 3.18f;
            canvas.drawRoundRect(rectF, r, r, cardFillPaint);
            canvas.drawRoundRect(rectF, r, r, cardStrokePaint);

            String wLabel = String.format(Locale.CHINA, "%.2f mm", 53.98f);
            float labelGap = 8f * density;
            float wLabelY  = cy - labelGap;
            // If the label above the card would run past the top edge, it moves just inside the
            // card's top.
            if (wLabelY - cardTextPaint.getTextSize() < 0) {
                wLabelY = cy + labelGap + cardTextPaint.getTextSize();
            }
            canvas.drawText(wLabel,
                    cx + cardW / 2f - cardTextPaint.measureText(wLabel) / 2f,
                    wLabelY, cardTextPaint);

            String hLabel = String.format(Locale.CHINA, "%.2f mm", 85.6f);
            float hLabelX = cx - 12f * density;
            // The height label sits 12 dp left of the card; when that is closer to the left edge
            // than one text height, it moves inside the card.
            if (hLabelX < cardTextPaint.getTextSize()) {
                hLabelX = cx + 4f * density + cardTextPaint.getTextSize();
            }
            float vCenterY = cy + cardH / 2f;
            canvas.save();
            // Rotating about the label's anchor makes the text run bottom to top along the card's
            // left side; restore undoes the rotation for later drawing.
            canvas.rotate(-90f, hLabelX, vCenterY);
            canvas.drawText(hLabel,
                    hLabelX - cardTextPaint.measureText(hLabel) / 2f,
                    vCenterY + cardTextPaint.getTextSize() / 3f,
                    cardTextPaint);
            canvas.restore();

        } else {
            int w = getWidth();
            int h = getHeight();

            // Both baselines sit at 25 dp, a horizontal one at that y and a vertical one at that
            // x, just past the longest ticks.
            float bl = 24f * density + density;
            float tickShort  = 10f * density;
            float tickMedium = 16f * density;
            float tickLong   = 24f * density;

            canvas.drawLine(margin, bl, w, bl, baselinePaint);

            // One tick per millimetre that fits after the margin. With a 1080 px width, a 60 px
            // margin and 15.75 px per mm this is 64, so indices run 0 to 64 and labels 0 to 6.
            int maxX = (int)((w - margin) / pxPerMm);
            for (int i = 0; i <= maxX; i++) {
                float x   = margin + i * pxPerMm;
                // Every tenth tick is long and carries its centimetre number, every fifth is
                // medium, and the rest are short.
                float len = (i % 10 == 0) ? tickLong : (i % 5 == 0 ? tickMedium : tickShort);
                canvas.drawLine(x, 0f, x, len, tickPaint);
                if (i % 10 == 0) {
                    String lbl = String.valueOf(i / 10);
                    canvas.drawText(lbl,
                            x - tickLabelPaint.measureText(lbl) / 2f,
                            tickLong + 4f * density + tickLabelPaint.getTextSize(),
                            tickLabelPaint);
                }
            }

            canvas.drawLine(bl, margin, bl, h, baselinePaint);

            int maxY = (int)((h - margin) / pxPerMm);
            for (int i = 0; i <= maxY; i++) {
                float y   = margin + i * pxPerMm;
                float len = (i % 10 == 0) ? tickLong : (i % 5 == 0 ? tickMedium : tickShort);
                canvas.drawLine(0f, y, len, y, tickPaint);
                if (i % 10 == 0) {
                    // Adding a third of the text size to y roughly centers the digit on its tick.
                    canvas.drawText(String.valueOf(i / 10),
                            tickLong + 4f * density,
                            y + tickLabelPaint.getTextSize() / 3f,
                            tickLabelPaint);
                }
            }

            if (showCrosshair) {
                canvas.drawLine(touchX, 0f, touchX, getHeight(), crosshairPaint);
                canvas.drawLine(0f, touchY, getWidth(), touchY, crosshairPaint);

                // Distances are clamped to zero left of or above the origin, then converted from
                // pixels to millimetres to centimetres. For example, 315 px right of the origin at
                // 15.75 px per mm reads 2.0 cm.
                float distW = Math.max(0f, touchX - margin) / pxPerMm / 10f;
                float distH = Math.max(0f, touchY - margin) / pxPerMm / 10f;
                String text = String.format(Locale.CHINA, "%.1f cm × %.1f cm", distW, distH);

                float textW = measureTextPaint.measureText(text);
                float boxH  = measureTextPaint.getTextSize() + 6f * density * 2f;
                // The short tick length doubles as the box's horizontal padding on each side.
                float tx    = touchX - textW / 2f - tickShort;
                float ty    = touchY - boxH - 14f * density; // 与触摸点保持 14dp 间距

                // Keeps the box 8 dp inside both side edges, and flips it below the touch point
                // when it would rise into the top 64 dp.
                if (tx < 8f * density) tx = 8f * density;
                if (tx + textW + tickShort * 2f > getWidth() - 8f * density)
                    tx = getWidth() - 8f * density - textW - tickShort * 2f;
                if (ty < 64f * density) ty = touchY + 14f * density;
                // 绘制圆角背景
                rectF.set(tx, ty, tx + textW + tickShort * 2f, ty + boxH);
                float rRadius = boxH / 2f;
                canvas.drawRoundRect(rectF, rRadius, rRadius, measureBoxPaint);

                Paint.FontMetrics fm = measureTextPaint.getFontMetrics();
                // Shifting by the midpoint of ascent and descent puts the text's visual center on
                // the box's center.
                float textY = ty + boxH / 2f - (fm.ascent + fm.descent) / 2f;
                canvas.drawText(text, tx + tickShort, textY, measureTextPaint);
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Returning false while locked leaves the events to the parent views.
        if (touchLocked) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                showCrosshair = true;
                touchX = event.getX();
                touchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting leaves showCrosshair on, so the last measurement stays on screen until
                // the next touch or until the activity clears it.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
