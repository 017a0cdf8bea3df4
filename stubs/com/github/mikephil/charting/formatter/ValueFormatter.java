// Stand-in for MPAndroidChart's ValueFormatter (com.github.mikephil.charting.formatter, not
// served): turns a value into the text drawn for it (axis labels and data values).
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

import java.text.DecimalFormat;

public abstract class ValueFormatter {

    public String getFormattedValue(float value) {
        return defaultFormat(value);
    }

    public String getAxisLabel(float value, AxisBase axis) {
        return getFormattedValue(value);
    }

    public static String defaultFormat(float value) {
        return value == Math.rint(value) ? new DecimalFormat("###,###,##0").format(value)
                : new DecimalFormat("###,###,##0.0").format(value);
    }
}
