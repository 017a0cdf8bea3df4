/*
 * Draws a red crosshair made of paired 1-pixel lines: two vertical lines strokeWidth either side
 * of x and two horizontal lines strokeWidth either side of y, each spanning the view. The width,
 * height and color are captured on the first draw and reused afterwards. Callers move the
 * crosshair through the public x and y fields and read it back through get_x and get_y.
 */
package com.galderix.kit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SelectView extends AppCompatImageView {
    public boolean firstDraw = true;

    // params
    public float x = 0;
    public float y = 0;
    public float strokeWidth = 1.5f;
    public int color;
    public float width;
    public float height;

    public final Paint paint;

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (firstDraw) {
            width = getWidth();
            height = getHeight();
            color = Color.rgb(255, 0, 0);
            paint.setAntiAlias(true);
            firstDraw = false;
        }
        paint.setColor(color);
        // The lines are always 1 px wide; strokeWidth only sets half the gap between each pair.
        paint.setStrokeWidth(1);
        canvas.drawLine(x - strokeWidth, 0, x - strokeWidth, height, paint);
        canvas.drawLine(x + strokeWidth, 0, x + strokeWidth, height, paint);
        canvas.drawLine(0, y - strokeWidth, width, y - strokeWidth, paint);
        canvas.drawLine(0, y + strokeWidth, width, y + strokeWidth, paint);
    }

    public float get_x() {
        return x;
    }

    public float get_y() {
        return y;
    }

    /**
     * Takes an int; no redraw is requested, so the new gap shows on the next draw.
     */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }
}
