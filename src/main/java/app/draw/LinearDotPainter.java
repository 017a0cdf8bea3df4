/*
 * Draws a colour wheel as rings of dots on the canvas of the ColorWheelRenderOption in receiver:
 * each dot's hue comes from its angle, its saturation from its ring radius and its value from the
 * option's hue. Each dot's colour and position is also stored in the host list, reusing entries
 * from earlier draws in order.
 */
package app.draw;

import colorrenderer.ColorCircle;
import colorrenderer.ColorWheelRenderOption;

import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;

public final class LinearDotPainter extends ViewHost {
    public Paint dotPaint;
    public float[] hsv;

    public LinearDotPainter(int kind, boolean flag) {
        super(kind, flag);
    }

    @Override
    public final void drawDots() {
        float x;
        float y;
        ArrayList list = (ArrayList) this.host;
        int listSize = list.size();
        // Half the canvas width serves as both x and y of the centre.
        float center = ((ColorWheelRenderOption) this.receiver).canvas.getWidth() / 2.0f;
        int ringCount = ((ColorWheelRenderOption) this.receiver).count;
        float maxRadius = ((ColorWheelRenderOption) this.receiver).startRadius;
        int itemIndex = 0;
        for (int ringIndex = 0; ringIndex < ringCount; ringIndex++) {
            // Rings are evenly spaced from 0 to maxRadius: 5 rings and maxRadius 100 give radii 0,
            // 25, 50, 75 and 100.
            float dotRingRadius = (((float) ringIndex) / ((float) (ringCount - 1))) * maxRadius;
            float dotSize = ((ColorWheelRenderOption) this.receiver).endRadius;
            // Number of dots of this size that fit around the ring
            int fitCount = (int) (3.063052912151454d / Math.asin((double) (dotSize / dotRingRadius)) + 0.5d);
            // Even ring indices get 1 and odd ones 0, turning the angle by half a step so dots on
            // neighbouring rings are staggered.
            int ringOffset = (ringIndex + 1) % 2;
            // On ring 0 the radius is 0, so asin gets an out-of-range ratio, fitCount becomes 0
            // and one dot is drawn at the centre; elsewhere the +0.5 rounds the quotient to the
            // nearest whole number.
            int pointCount = Math.max(1, fitCount);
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
                ((ColorWheelRenderOption) this.receiver).canvas.drawCircle(x, y, dotSize - ((ColorWheelRenderOption) this.receiver).baseRadius, dotPaint);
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
