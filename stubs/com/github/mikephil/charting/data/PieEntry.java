// Stand-in for the chart library MPAndroidChart, which the registry does not serve: a renderer,
// replaced by a plain one with only the members the app calls, written from its callers.
package com.github.mikephil.charting.data;

/** One slice, its value as y. */
public class PieEntry extends Entry {
    public PieEntry(float value) { super(0f, value); }

    private String label;

    /** A slice with its legend label (the stats details' tag slices). */
    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public String getLabel() { return label; }
}
