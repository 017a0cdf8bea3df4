package chart.format;

import java.text.DecimalFormat;

/**
 * A formatter that formats a floating point value with a DecimalFormat.
 *
 */
public final class PlainFloatFormatter
    extends AxisFormatter {

  public DecimalFormat format;
  public int precision;

  /**
   * Format the given value to a string.
   *
   * @return the formatted string
   */
  @Override
  public final String format2(final float value) {
    // format must be set before use; precision is not read here.
    return format.format(value);
  }
}
