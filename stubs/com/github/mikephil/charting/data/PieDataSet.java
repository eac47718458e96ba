// Stand-in for the chart library MPAndroidChart, which the registry does not serve: a renderer,
// replaced by a plain one with only the members the app calls, written from its callers.
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    /** Where a slice's value label goes. */
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    private float sliceSpace;
    private float selectionShift;
    private float valueLinePart1OffsetPercentage;
    private float valueLinePart1Length;
    private float valueLinePart2Length;
    private ValuePosition yValuePosition = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) { super(entries, label); }

    public void setSliceSpace(float degrees) { sliceSpace = degrees; }

    public float getSliceSpace() { return sliceSpace; }

    public void setSelectionShift(float shift) { selectionShift = shift; }

    public float getSelectionShift() { return selectionShift; }

    public void setValueLinePart1OffsetPercentage(float percent) { valueLinePart1OffsetPercentage = percent; }

    public float getValueLinePart1OffsetPercentage() { return valueLinePart1OffsetPercentage; }

    public void setValueLinePart1Length(float length) { valueLinePart1Length = length; }

    public float getValueLinePart1Length() { return valueLinePart1Length; }

    public void setValueLinePart2Length(float length) { valueLinePart2Length = length; }

    public float getValueLinePart2Length() { return valueLinePart2Length; }

    public void setYValuePosition(ValuePosition position) { yValuePosition = position; }

    public ValuePosition getYValuePosition() { return yValuePosition; }
}
