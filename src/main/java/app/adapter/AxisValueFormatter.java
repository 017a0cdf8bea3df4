package app.adapter;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/** Left-axis labels of the hourly weather chart: degrees, e.g. 23 → "23°", 9.5 → "9.5°". */
public final class AxisValueFormatter extends ValueFormatter {
    @Override
    public String getFormattedValue(float value) {
        return new DecimalFormat("0.#").format(value) + "°";
    }
}
