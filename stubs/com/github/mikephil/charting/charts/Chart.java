// Stand-in for the chart library MPAndroidChart, which the registry does not serve: a renderer,
// replaced by a plain one with only the members the app calls, written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** A plain view that keeps its data and settings and draws them in onDraw. */
public abstract class Chart<T extends ChartData<?>> extends View {
    private T data;
    private MarkerView marker;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private Entry highlighted;
    private float highlightX;
    private float highlightY;

    public Chart(Context context) { super(context); }

    public Chart(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setData(T data) {
        this.data = data;
        highlighted = null;
    }

    public T getData() { return data; }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    public MarkerView getMarker() { return marker; }

    public void setDescription(Description description) { this.description = description; }

    public Description getDescription() { return description; }

    public Legend getLegend() { return legend; }

    /** The stand-in does not animate: it redraws at once. */
    public void animateY(int durationMillis) { invalidate(); }

    /** Marks an entry drawn at (x, y) as touched: the marker shows it on the next draw. */
    protected void highlight(Entry entry, float x, float y) {
        highlighted = entry;
        highlightX = x;
        highlightY = y;
        if (marker != null && entry != null) marker.refreshContent(entry, new Highlight(entry.getX(), entry.getY()));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data != null) drawData(canvas);
        if (marker != null && highlighted != null) {
            canvas.save();
            canvas.translate(highlightX + marker.getOffsetX(), highlightY + marker.getOffsetY());
            marker.draw(canvas);
            canvas.restore();
        }
    }

    protected abstract void drawData(Canvas canvas);
}
