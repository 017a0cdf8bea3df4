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

        // Only x, y and dataSetIndex come from fields; the stackIndex part is literal text.
        return StringUtils.appendAndBuild(dataSetIndex, ", stackIndex (only stacked barentry): -1", sb);
    }
}
