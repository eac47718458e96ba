// Stand-in for the chart library MPAndroidChart, which the registry does not serve: a renderer,
// replaced by a plain one with only the members the app calls, written from its callers.
package com.github.mikephil.charting.data;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet set) { super(set); }
}
