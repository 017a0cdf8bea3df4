/*
 * Computes a single float from a LineDataSet and a LineChart.
 */
package chart.format;

import com.github.mikephil.charting.data.LineDataSet;

import com.github.mikephil.charting.charts.LineChart;

public interface ChartValueCallback {
  float getValue(LineDataSet entity, LineChart chart);
}
