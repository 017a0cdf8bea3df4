// Stand-in for the QuadFlask colour picker's LightnessSlider (not served; package as the code
// imports it): sets the picked colour's lightness (HSV value), black at the left end.
package slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

public class LightnessSlider extends ColorSlider {

    public LightnessSlider(Context context) {
        this(context, null);
    }

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float valueOf(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    private int withValue(float v) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = v;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void drawTrack(Canvas canvas, float left, float top, float right, float bottom) {
        trackPaint.setShader(new LinearGradient(left, 0, right, 0, Color.BLACK, withValue(1f), Shader.TileMode.CLAMP));
        canvas.drawRect(left, top, right, bottom, trackPaint);
    }

    @Override
    protected int thumbColor() {
        return withValue(value);
    }

    @Override
    protected void onValueChanged(float value) {
        if (colorPicker != null) colorPicker.setLightness(value);
    }
}
