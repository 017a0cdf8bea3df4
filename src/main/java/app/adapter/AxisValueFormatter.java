package app.adapter;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** Left-axis labels of the hourly weather chart: whole degrees, e.g. 23 → "23°". */
public final class AxisValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return (int) value + "°";
    }
}
