// Stand-in for the QuadFlask colour picker's render option (not served; the code names the
// renderer package colorrenderer): what a ColorWheelRenderer draws with. Field names follow the
// first commit's painters (app/draw): count = rings, startRadius = outer ring radius, endRadius =
// dot size, baseRadius = stroke, hue = lightness (HSV value), alpha = 0..1.
package colorrenderer;

import android.graphics.Canvas;

public class ColorWheelRenderOption {
    public float alpha;
    public Canvas canvas;
    public float baseRadius;
    public int count;
    public float startRadius;
    public float endRadius;
    public float hue;
}
