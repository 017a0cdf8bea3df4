/*
 * Holds a line chart and a highlight list; its static helper measures how close, in pixels, the
 * nearest highlight of one stack entry lies.
 */
package app.chart;

import com.github.mikephil.charting.charts.LineChart;

import java.util.ArrayList;

public final class HighlightController implements FanItemListener {
    public LineChart chart;
    public ArrayList highlights;

    /**
     * Entries must all be Highlights, and those with another stackIndex are skipped; e.g. yPixels
     * 10 and 25 searched with 20 give 5, while no match gives Float.MAX_VALUE.
     */
    public static float findMinDistance(ArrayList entries, float searchValue, int index) {
        float result = Float.MAX_VALUE;
        for (int i = 0; i < entries.size(); i++) {
            Highlight candidate = (Highlight) entries.get(i);
            if (candidate.stackIndex != index) {
                continue;
            }
            float distance = Math.abs(candidate.yPixel - searchValue);
            if (distance < result) {
                result = distance;
            }
        }
        return result;
    }
}
