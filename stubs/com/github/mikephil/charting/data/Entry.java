// Stand-in for the chart library MPAndroidChart, which the registry does not serve: a renderer,
// replaced by a plain one with only the members the app calls, written from its callers.
package com.github.mikephil.charting.data;

/** One point: x, y and an optional object (the stats charts keep the day's date there). */
public class Entry {
    private final float x;
    private final float y;
    private final Object data;

    public Entry(float x, float y) { this(x, y, null); }

    public Entry(float x, float y, Object data) {
        this.x = x;
        this.y = y;
        this.data = data;
    }

    public float getX() { return x; }

    public float getY() { return y; }

    public Object getData() { return data; }
}
