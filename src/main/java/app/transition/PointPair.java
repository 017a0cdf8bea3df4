/*
 * Mutable float x and y; the no-argument and int constructors leave both at zero.
 */
package app.transition;

public final class PointPair {
    public float x;
    public float y;

    public PointPair() {
    }

    public PointPair(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public PointPair(int i) {
    }
}
