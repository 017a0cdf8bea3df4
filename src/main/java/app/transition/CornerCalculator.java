/*
 * Contract for computing a corner appearance from transition progress and start and end sizes,
 * filling a rect, and validating results.
 */
package app.transition;

import android.graphics.RectF;
import app.color.ColorAppearance;

public interface CornerCalculator {
    ColorAppearance computeCorner(float progress, float start, float end, float startWidth, float startHeight, float endWidth, float endHeight);

    void fillPath(RectF rect, float progress, ColorAppearance appearance);

    boolean isValid(ColorAppearance appearance);
}
