/*
 * Callback interface through which a ruler reports value changes and the end of scaling.
 */
package app.click;

public interface ScaleRulerListener {
    void onProgressChanged(float value);
    void onScaleFinished(float value);
}
