/*
 * Draws a bubble level. A ring with 24 ticks, a cross and two inner circles form the static dial.
 * A coloured dot is placed from the sines of roll and pitch and then clamped to a circle inside
 * the ring. The dot colour follows the combined tilt, using the same 1° and 5° limits as
 * AngleGaugeView. pitch and roll are plain radian fields read on each draw; nothing here redraws
 * when they change, so whoever writes them must invalidate the view.
 */
package com.galderix.kit.ui.toolbox;

import static com.galderix.kit.ui.toolbox.LevelActivity.BLUE;
import static com.galderix.kit.ui.toolbox.LevelActivity.DARK_GRAY;
import static com.galderix.kit.ui.toolbox.LevelActivity.GRAY;
import static com.galderix.kit.ui.toolbox.LevelActivity.GREEN;
import static com.galderix.kit.ui.toolbox.LevelActivity.RED;
import static com.galderix.kit.utils.AppUtils.dpToPx;
import static com.galderix.kit.utils.AppUtils.withAlpha;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 气泡水平仪视图：外圈刻度、十字线与同心圆，
 * 气泡按俯仰角和横滚角偏离中心，偏离不超出内圈。
 */
public final class CompassRoseView extends View {

    public float pitch = 0f; // 俯仰角（弧度）
    public float roll = 0f;  // 横滚角（弧度）

    public final Paint outerRingPaint;
    public final Paint crossPaint;
    public final Paint tickPaint;
    public final Paint dotPaint;
    public final Paint centerPaint;

    public CompassRoseView(Context context) {
        super(context);

        outerRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerRingPaint.setStyle(Paint.Style.STROKE);
        outerRingPaint.setStrokeWidth(dpToPx(context, 4f));
        outerRingPaint.setColor(BLUE);

        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(dpToPx(context, 1.5f));
        crossPaint.setColor(GRAY);

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(dpToPx(context, 1.5f));
        tickPaint.setColor(withAlpha(0.55f, BLUE));

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setStyle(Paint.Style.FILL);

        centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerPaint.setStyle(Paint.Style.FILL);
        centerPaint.setColor(DARK_GRAY);
    }

    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        float cx = w / 2f;
        float cy = h / 2f;
        // The dial fits the smaller side, so a non-square view still gets a round dial centred in
        // it. The ring below is pulled in by its own stroke width to keep the whole stroke inside
        // the view.
        float radius = Math.min(w, h) / 2f;

        // 画静态背景（外圈 + 网格）
        float ringRadius = radius - outerRingPaint.getStrokeWidth();
        canvas.drawLine(cx - ringRadius, cy, cx + ringRadius, cy, crossPaint);
        canvas.drawLine(cx, cy - ringRadius, cx, cy + ringRadius, crossPaint);
        float tLen = dpToPx(getContext(), 8f);
        int tCount = 24;
        // 24 ticks at 15° steps cover the full circle. Each tick is drawn at the top of a rotated
        // canvas, and save/restore undoes the rotation before the next one.
        for (int i = 0; i < tCount; i++) {
            canvas.save();
            canvas.rotate(15f * i, cx, cy);
            canvas.drawLine(cx, cy - ringRadius, cx, cy - ringRadius + tLen, tickPaint);
            canvas.restore();
        }
        canvas.drawCircle(cx, cy, ringRadius, outerRingPaint);
        canvas.drawCircle(cx, cy, ringRadius * 0.66f, crossPaint);
        canvas.drawCircle(cx, cy, ringRadius * 0.33f, crossPaint);

        // 画气泡
        float bubbleMap = ringRadius - dpToPx(getContext(), 22f);
        // Dot travel stops 22 dp inside the ring; with the 18 dp dot radius, this keeps the dot
        // clear of the ring.
        float dotX = (float) (Math.sin(roll) * bubbleMap);
        // Negated because screen y grows downward, so a positive pitch moves the dot up.
        float dotY = (float) (-Math.sin(pitch) * bubbleMap);
        double dotDist = Math.sqrt(dotX * dotX + dotY * dotY);
        // Clamps diagonal tilt back onto the travel circle. Sine values of 0.8 on both axes give a
        // distance of about 1.13 × bubbleMap, which is scaled down along the same direction to
        // exactly bubbleMap.
        if (dotDist > bubbleMap) {
            dotX = (float) (dotX / dotDist * bubbleMap);
            dotY = (float) (dotY / dotDist * bubbleMap);
        }
        // Colour uses the combined tilt sqrt(pitch² + roll²) in degrees: pitch 0.03 and roll 0.04
        // rad give 0.05 rad ≈ 2.86°, which is blue.
        float tiltAngle = (float) (Math.toDegrees((float) Math.sqrt(pitch * pitch + roll * roll)));
        int dotColor;
        if (tiltAngle < 1f) {
            dotColor = GREEN;
        } else if (tiltAngle < 5f) {
            dotColor = BLUE;
        } else {
            dotColor = RED;
        }

        dotPaint.setColor(dotColor);
        canvas.drawCircle(cx + dotX, cy + dotY, dpToPx(getContext(), 18f), dotPaint);
        // Drawn after the dot, so the centre marker stays visible when the level is flat.
        canvas.drawCircle(cx, cy, dpToPx(getContext(), 4f), centerPaint);
    }
}
