/*
 * Holds drawing parameters with no behaviour: a canvas, alpha, hue, a count and three radii.
 */
package app.draw;

import android.graphics.Canvas;

public final class DrawState {
    public float alpha;
    public Canvas canvas;
    public float baseRadius;
    public int count;
    public float startRadius;
    public float endRadius;
    public float hue;

}
