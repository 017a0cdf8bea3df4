/*
 * Maps a value within a start-to-end range to Dimensions.
 */
package app.transition;

public interface ShapeFactory {
    Dimensions createShape(float value, float start, float end);
}
