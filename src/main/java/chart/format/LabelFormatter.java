/*
 * Formats chart values in one of two modes, fixed by the constructor. Mode 0 formats numbers with
 * a grouped DecimalFormat built from a precision, and mode 1 treats the value as an index into
 * WeatherActivity's item list.
 */
package chart.format;

import com.galderix.kit.ui.smalltools.WeatherActivity;

import java.text.DecimalFormat;

public final class LabelFormatter extends AxisFormatter {

  public Object target;
  public final int mode;

  @Override
  public final String format2(final float value) {
      switch (mode) {
        case 0x0:
          DecimalFormat decimalFormat = (DecimalFormat) target;
          return decimalFormat.format(value);
        default:
          WeatherActivity weatherName = (WeatherActivity) target;
          // The int cast truncates toward zero, so 2.7 picks item 2 and -0.5 picks item 0. Indexes
          // out of range give an empty string.
          int index = (int) value;
          if (index >= 0 && index < weatherName.items.size()) {
            return (String) weatherName.items.get(index);
          } else return "";
      }
  }

  /**
   * Precision 2 builds "###,###,###,##0.00". Zero or a negative precision adds no decimal point,
   * so only whole numbers are shown.
   */
  public void buildPattern(int precision) {
    StringBuffer pattern = new StringBuffer();
    for (int i = 0; i < precision; i++) {
      if (i == 0) {
        pattern.append(".");
      }
      pattern.append("0");
    }
    this.target = new DecimalFormat("###,###,###,##0" + pattern.toString());
  }

  public LabelFormatter(int precision) {
    super();
    mode = 0x0;
    buildPattern(precision);
  }

  public LabelFormatter(WeatherActivity target) {
    super();
    mode = 0x1;
    this.target = target;
  }
}
