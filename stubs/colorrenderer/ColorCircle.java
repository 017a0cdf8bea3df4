// Stand-in for the QuadFlask colour picker's colour circle (not served): one dot a
// ColorWheelRenderer drew, with its centre and HSV colour.
package colorrenderer;

import android.graphics.Color;

public class ColorCircle {
    private float x;
    private float y;
    private final float[] hsv = new float[3];

    public ColorCircle(float[] hsv, float x, float y) {
        update(hsv, x, y);
    }

    public void update(float[] hsv, float x, float y) {
        this.x = x;
        this.y = y;
        System.arraycopy(hsv, 0, this.hsv, 0, 3);
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float[] getHsv() {
        return hsv;
    }

    public int getColor() {
        return Color.HSVToColor(hsv);
    }

    public double sqDist(float px, float py) {
        double dx = x - px;
        double dy = y - py;
        return dx * dx + dy * dy;
    }
}
