/*
 * Immutable width, height and rounded flag, as produced by ShapeFactory.createShape.
 */
package app.transition;

public final class Dimensions {
    public final boolean rounded;
    public final int height;
    public final int width;

    public Dimensions(int width, int height, boolean rounded) {
        this.width = width;
        this.height = height;
        this.rounded = rounded;
    }
}
