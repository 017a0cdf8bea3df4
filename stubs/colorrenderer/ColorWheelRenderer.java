// Stand-in for the QuadFlask colour picker's ColorWheelRenderer (not served; package as the code
// imports it): draws the colour wheel's dots for a ColorWheelRenderOption and records each drawn
// dot. The first commit's painters in app/draw are the renderers.
package colorrenderer;

import java.util.List;

public interface ColorWheelRenderer {

    void initWith(ColorWheelRenderOption option);

    ColorWheelRenderOption getRenderOption();

    /** Draws on getRenderOption().canvas and fills getColorCircleList() with the dots drawn. */
    void drawDots();

    List<ColorCircle> getColorCircleList();
}
