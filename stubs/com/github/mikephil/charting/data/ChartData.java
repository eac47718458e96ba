// Stand-in for the chart library MPAndroidChart, which the registry does not serve: a renderer,
// replaced by a plain one with only the members the app calls, written from its callers.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The data sets that one chart draws. */
public class ChartData<S extends DataSet<?>> {
    private final List<S> dataSets = new ArrayList<>();

    @SafeVarargs
    public ChartData(S... sets) {
        for (S set : sets) dataSets.add(set);
    }

    public List<S> getDataSets() { return dataSets; }
}
