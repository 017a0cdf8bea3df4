package chart.format;

import P5.ChartEntry;

import com.github.mikephil.charting.charts.LineChart;

/**
 * Supplies a float for a chart entry in the given chart.
 */
public interface ChartValueCallback {
  float getValue(ChartEntry entity, LineChart chart);
}
