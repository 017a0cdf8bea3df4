/*
 * Draws the same dotted colour wheel as LinearDotPainter, but each ring gets its own dot radius
 * from spread and its dot count is capped at twice the ring count. Dots are coloured by angle,
 * ring radius and the option's hue, and their colour and position are written into the host list,
 * reusing earlier entries in order.
 */
package app.draw;

import colorrenderer.ColorCircle;
import colorrenderer.ColorWheelRenderOption;

import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

public final class RingDotPainter extends ViewHost {
    public float spread;
    public Paint dotPaint;
    public float[] hsv;

    public RingDotPainter(int kind, boolean flag) {
        super(kind, flag);
    }

    @Override
    public final void drawDots() {
        float x;
        float y;
        ArrayList list = (ArrayList) this.host;
        int listSize = list.size();
        float center = ((ColorWheelRenderOption) this.receiver).canvas.getWidth() / 2.0f;
        int ringCount = ((ColorWheelRenderOption) this.receiver).count;
        float baseRadius = ((ColorWheelRenderOption) this.receiver).baseRadius;
        float maxRadius = ((ColorWheelRenderOption) this.receiver).startRadius;
        float dotSize = ((ColorWheelRenderOption) this.receiver).endRadius;
        int itemIndex = 0;
        for (int ringIndex = 0; ringIndex < ringCount; ringIndex++) {
            float dotRingRadius = ((float) ringIndex / (ringCount - 1)) * maxRadius;
            float minDotSize = 1.5f;
            // Lower bound on dotRadius, so the drawn radius, dotRadius minus baseRadius, is never
            // below 1.5.
            float dynamicSize = minDotSize + baseRadius;
            // Dot size grows from the inner to the outer rings, scaled by spread
            float centerOffset = ringIndex == 0
                    ? 0.0f
                    : (ringIndex - ringCount / 2.0f) / ringCount * (spread * dotSize);
            // With 4 rings, spread 1, dotSize 10 and baseRadius 0, rings 0 to 3 get radii 10, 7.5,
            // 10 and 12.5, since ring 0 skips the offset. The count below is then capped, so 4
            // rings allow at most 8 dots per ring, and ring 0 ends with one dot at the centre.
            float dotRadius = Math.max(dynamicSize, centerOffset + dotSize);
            // Number of dots of this radius that fit around the ring, capped at twice the ring count
            int pointCount = Math.min(Math.max(1,
                    (int) (3.063052912151454d / Math.asin((double) (dotRadius / dotRingRadius)) + 0.5d)), ringCount * 2);
            // As in LinearDotPainter, even rings start half a step round so dots on neighbouring
            // rings alternate.
            int ringOffset = (ringIndex + 1) % 2;
            for (int pointIndex = 0; pointIndex < pointCount; pointIndex++) {
                double angle = (3.141592653589793d / ((double) pointCount)) * ringOffset
                        + pointIndex * (2.0d * 3.141592653589793d) / ((double) pointCount);
                x = center + (float) (Math.cos(angle) * dotRingRadius);
                y = center + (float) (dotRingRadius * Math.sin(angle));
                hsv[0] = (float) ((180.0d * angle) / 3.141592653589793d);
                hsv[1] = dotRingRadius / maxRadius;
                hsv[2] = ((ColorWheelRenderOption) this.receiver).hue;
                dotPaint.setColor(Color.HSVToColor(hsv));
                dotPaint.setAlpha(Math.round(((ColorWheelRenderOption) this.receiver).alpha * 255.0f));
                ((ColorWheelRenderOption) this.receiver).canvas.drawCircle(x, y, dotRadius - baseRadius, dotPaint);
                // Dots beyond the existing list are appended, and earlier entries are updated in
                // place.
                if (itemIndex >= listSize) {
                    list.add(new ColorCircle(hsv, x, y));
                } else {
                    ((ColorCircle) list.get(itemIndex)).update(hsv, x, y);
                }
                itemIndex++;
            }
        }
    }

    // Painters listen for no broadcasts
    @Override
    public final IntentFilter createFilter() {
        return new IntentFilter();
    }

    @Override
    public final int getMode() {
        return 0;
    }

    @Override
    public final void onChanged() {
    }
}
