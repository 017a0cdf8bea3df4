package chart.format;

/**
 * Base for chart formatters that turn a float into label text.
 */
public abstract class AxisFormatter {
  public abstract String format2(float value);
}
