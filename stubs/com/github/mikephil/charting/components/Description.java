// Stand-in for the chart library MPAndroidChart, which the registry does not serve: a renderer,
// replaced by a plain one with only the members the app calls, written from its callers.
package com.github.mikephil.charting.components;

/** The chart's corner text; the app removes it. */
public class Description extends ComponentBase {
}
