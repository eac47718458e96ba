// Stand-in for the chart library MPAndroidChart, which the registry does not serve: a renderer,
// replaced by a plain one with only the members the app calls, written from its callers.
package com.github.mikephil.charting.data;

/** Bars and a line drawn on the same axes. */
public class CombinedData extends ChartData<DataSet<?>> {
    private BarData barData;
    private LineData lineData;

    public void setData(BarData data) { barData = data; }

    public void setData(LineData data) { lineData = data; }

    public BarData getBarData() { return barData; }

    public LineData getLineData() { return lineData; }
}
