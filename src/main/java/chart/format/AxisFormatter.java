/*
 * Routes the chart library's getFormattedValue to format2, so subclasses implement just that one
 * method.
 */
package chart.format;

import com.github.mikephil.charting.formatter.ValueFormatter;

public abstract class AxisFormatter extends ValueFormatter {
  public abstract String format2(float value);

  @Override
  public String getFormattedValue(float value) {
    return format2(value);
  }
}
