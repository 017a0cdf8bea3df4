// Stand-in for the QuadFlask colour picker's AlphaSlider (not served; package as the code imports
// it): sets the picked colour's alpha, transparent (over a checkerboard) at the left end.
package slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

public class AlphaSlider extends ColorSlider {

    public Paint checkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AlphaSlider(Context context) {
        this(context, null);
    }

    public AlphaSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float valueOf(int color) {
        return Color.alpha(color) / 255f;
    }

    @Override
    protected void drawTrack(Canvas canvas, float left, float top, float right, float bottom) {
        float cell = Math.max(1f, (bottom - top) / 2);
        int row = 0;
        for (float y = top; y < bottom; y += cell, row++) {
            int col = 0;
            for (float x = left; x < right; x += cell, col++) {
                checkerPaint.setColor((row + col) % 2 == 0 ? Color.WHITE : Color.LTGRAY);
                canvas.drawRect(x, y, Math.min(right, x + cell), Math.min(bottom, y + cell), checkerPaint);
            }
        }
        int opaque = color | 0xFF000000;
        trackPaint.setShader(new LinearGradient(left, 0, right, 0, opaque & 0x00FFFFFF, opaque, Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, trackPaint);
        if (showBorder) {
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setColor(Color.LTGRAY);
            canvas.drawRect(left, top, right, bottom, borderPaint);
        }
    }

    @Override
    protected int thumbColor() {
        return (Math.round(value * 255) << 24) | (color & 0xFFFFFF);
    }

    @Override
    protected void onValueChanged(float value) {
        if (colorPicker != null) colorPicker.setAlphaValue(value);
    }
}
