/*
 * Plain mutable record of one highlighted chart point: its data coordinates, pixel position, y
 * value, a distance, and the data set and stack entry it belongs to, plus a text form of these
 * values.
 */
package app.chart;

import text.StringUtils;

public final class Highlight {
    public float x;
    public float y;
    public float xPixel;
    public float yPixel;
    public float yValue;
    public float distance;
    public int dataSetIndex;
    public int stackIndex;

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("Highlight, x: ").append(x).append(", y: ").append(y)
                .append(", dataSetIndex: ");

        // x, y, dataSetIndex and stackIndex all come from fields.
        return StringUtils.appendAndBuild(dataSetIndex, ", stackIndex (only stacked barentry): ", sb) + stackIndex;
    }
}
