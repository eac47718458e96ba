// Stand-in for the chart library MPAndroidChart, which the registry does not serve: a renderer,
// replaced by a plain one with only the members the app calls, written from its callers.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/** An axis: what it draws, its range, spacing and label format. */
public class AxisBase extends ComponentBase {
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private int gridColor = 0xFFCCCCCC;
    private Float axisMinimum;
    private float granularity = 1f;
    private boolean granularityEnabled;
    private float spaceMin;
    private float spaceMax;
    private int labelCount = 6;
    private boolean forceLabels;
    private ValueFormatter valueFormatter;

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setGridColor(int color) { gridColor = color; }

    public int getGridColor() { return gridColor; }

    public void setAxisMinimum(float min) { axisMinimum = min; }

    /** The set minimum, else the given one. */
    public float getAxisMinimum(float dataMin) { return axisMinimum != null ? axisMinimum : dataMin; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public float getGranularity() { return granularity; }

    public void setGranularityEnabled(boolean enabled) { granularityEnabled = enabled; }

    public boolean isGranularityEnabled() { return granularityEnabled; }

    public void setSpaceMin(float space) { spaceMin = space; }

    public float getSpaceMin() { return spaceMin; }

    public void setSpaceMax(float space) { spaceMax = space; }

    public float getSpaceMax() { return spaceMax; }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
        forceLabels = force;
    }

    public int getLabelCount() { return labelCount; }

    public boolean isForceLabelsEnabled() { return forceLabels; }

    public void setValueFormatter(ValueFormatter formatter) { valueFormatter = formatter; }

    /** The label of a value, through the set formatter, else the whole number. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.valueOf((int) value);
    }
}
