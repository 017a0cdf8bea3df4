/*
 * Draws a horizontal level gauge. It shows a rounded capsule with a centre line and three ticks on
 * each side, and a ball shifted sideways by the sine of a radian angle and coloured by how large
 * that angle is. The signed angle in degrees is drawn above the capsule. Layout is rebuilt from
 * the view's current width and height on every draw, so the gauge follows resizes. The paints are
 * built once in the constructor, and only the ball colour changes per frame. Callers feed the
 * angle through setAngle, which stores it and requests a redraw.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.toolbox.LevelActivity.BLUE;
import static com.galderix.kit.ui.toolbox.LevelActivity.GRAY;
import static com.galderix.kit.ui.toolbox.LevelActivity.GREEN;
import static com.galderix.kit.ui.toolbox.LevelActivity.LIGHT_GRAY;
import static com.galderix.kit.ui.toolbox.LevelActivity.RED;
import static com.galderix.kit.utils.AppUtils.dpToPx;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import androidx.annotation.NonNull;

import java.util.Locale;

public final class AngleGaugeView extends View {

    /**
     * Tilt in radians, read on every onDraw; assigning it directly does not schedule a redraw.
     */
    public float angle = 0f; // 弧度
    public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint centerLinePaint;
    public final Paint tickPaint;
    public final Paint knobPaint;
    public final Paint textPaint;
    /**
     * Reused for the capsule bounds on each draw, so onDraw allocates no rectangle.
     */
    public final RectF rect = new RectF();

    public AngleGaugeView(Context context) {
        super(context);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(LIGHT_GRAY);

        centerLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerLinePaint.setStyle(Paint.Style.STROKE);
        centerLinePaint.setStrokeWidth(dpToPx(context, 2f));
        centerLinePaint.setColor(BLUE);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(dpToPx(context, 1.5f));
        tickPaint.setColor(GRAY);

        knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // No colour is set here because onDraw picks one per frame from the angle.
        knobPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dpToPx(context, 32f));
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;

        // 仪表盘参数
        float trackHeight = dpToPx(getContext(), 80f);
        float centerY = cy;
        float radius = trackHeight / 2;
        float sideMargin = dpToPx(getContext(), 24f);

        // 画胶囊背景
        rect.set(sideMargin, centerY - radius, w - sideMargin, centerY + radius);
        canvas.drawRoundRect(rect, radius, radius, fillPaint);

        // 中间蓝色分割线
        canvas.drawLine(cx, centerY - radius, cx, centerY + radius, centerLinePaint);

        // 画刻度
        int tickCount = 3;
        // Half of the capsule's span between the side margins. Ticks sit at one, two and three
        // thirds of it, so with halfWidth 150 px they fall 50, 100 and 150 px either side of
        // centre, and the last one lands on the capsule's end.
        float halfWidth = (w - sideMargin * 2) / 2f;
        float tickTop = centerY - radius - dpToPx(getContext(), 4f);
        // Both tick ends lie above the capsule, 4 and 10 dp over its top edge, so ticks never
        // cross the fill.
        float tickBottom = centerY - radius - dpToPx(getContext(), 10f);
        for (int i = 1; i <= tickCount; i++) {
            float dx = halfWidth * (i / (float) tickCount);
            canvas.drawLine(cx + dx, tickTop, cx + dx, tickBottom, tickPaint);
            canvas.drawLine(cx - dx, tickTop, cx - dx, tickBottom, tickPaint);
        }

        // 画控制球（核心平衡显示）
        float maxOffset = halfWidth - dpToPx(getContext(), 26f);
        // Travel is shortened by 26 dp, the same as the ball radius, which keeps the ball inside
        // the capsule's width even at sin(angle) = ±1. At angle π/6 the ball sits half of
        // maxOffset right of centre, and negative angles move it left.
        float x = cx + (float) (Math.sin(angle) * maxOffset);
        float ballRadius = dpToPx(getContext(), 26f);

        // 控制球颜色：偏差越小越绿，偏差越大越红
        float offsetAngle = (float) Math.toDegrees(Math.abs(angle));
        // Colour depends on the absolute angle in degrees: 0.01 rad ≈ 0.57° is green, 0.05 rad ≈
        // 2.86° is blue, and 0.1 rad ≈ 5.73° is red.
        int ballColor;
        if (offsetAngle < 1f) {
            ballColor = GREEN;
        } else if (offsetAngle < 5f) {
            ballColor = BLUE;
        } else {
            ballColor = RED;
        }

        knobPaint.setColor(ballColor);
        canvas.drawCircle(x, centerY, ballRadius, knobPaint);

        // 绘制数值（仪表盘上方居中）
        String text = String.format(Locale.CHINA, "%.1f°", (float) Math.toDegrees(angle));
        // The label is the signed angle with one decimal, so -0.0524 rad prints as -3.0°.
        textPaint.setColor(BLUE);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Lifting the baseline by the descent puts the lowest pixels of the text 16 dp above the
        // capsule top.
        float textY = centerY - radius - dpToPx(getContext(), 16f) - fm.descent;
        canvas.drawText(text, cx, textY, textPaint);
    }

    /**
     * The only member that both updates the angle and invalidates, so the gauge repaints on the
     * next frame.
     */
    public void setAngle(float angle) {
        this.angle = angle;
        invalidate();
    }
}
