// Stand-in for the chart library MPAndroidChart, which the registry does not serve: a renderer,
// replaced by a plain one with only the members the app calls, written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import java.util.List;

/** Bars and lines over one x axis (one slot per index) and a y axis from 0 to the largest value. */
public class CombinedChart extends Chart<CombinedData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    /**
     * Neither flag is read, so this stub draws no value labels and no grid background whatever
     * they are set to, unlike MPAndroidChart, which draws both when enabled.
     */
    private boolean drawValueAboveBar = true;
    private boolean drawGridBackground = true;
    /**
     * The scale, pinch and drag flags are only stored in this stub, so the chart never zooms or
     * pans, unlike MPAndroidChart, where they enable those gestures.
     */
    private boolean scaleEnabled = true;
    private boolean pinchZoom = true;
    private boolean dragEnabled = true;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CombinedChart(Context context) { super(context); }

    public CombinedChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public void setDrawValueAboveBar(boolean enabled) { drawValueAboveBar = enabled; }

    public void setDrawGridBackground(boolean enabled) { drawGridBackground = enabled; }

    public void setScaleEnabled(boolean enabled) { scaleEnabled = enabled; }

    public void setPinchZoom(boolean enabled) { pinchZoom = enabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    private int slots() {
        int slots = 0;
        CombinedData data = getData();
        if (data.getBarData() != null) for (BarDataSet set : data.getBarData().getDataSets()) slots = Math.max(slots, set.getEntries().size());
        if (data.getLineData() != null) for (LineDataSet set : data.getLineData().getDataSets()) slots = Math.max(slots, set.getEntries().size());
        return Math.max(slots, 1);
    }

    private float maxY() {
        float max = 1f;
        CombinedData data = getData();
        if (data.getBarData() != null) for (BarDataSet set : data.getBarData().getDataSets()) max = Math.max(max, set.getYMax());
        if (data.getLineData() != null) for (LineDataSet set : data.getLineData().getDataSets()) max = Math.max(max, set.getYMax());
        return max;
    }

    private float xOf(float x, float slot) { return getPaddingLeft() + (x + 0.5f) * slot; }

    /**
     * Negative values are clamped to the baseline here, unlike MPAndroidChart, which draws them
     * below zero.
     */
    private float yOf(float y, float bottom, float max) { return bottom - Math.max(0f, y) / max * (bottom - getPaddingTop()); }

    @Override
    protected void drawData(Canvas canvas) {
        CombinedData data = getData();
        float labelHeight = xAxis.isDrawLabelsEnabled() ? xAxis.getTextSize() * 2 : 0f;
        float bottom = getHeight() - getPaddingBottom() - labelHeight;
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) slots();
        float max = maxY();
        paint.setStyle(Paint.Style.FILL);
        if (data.getBarData() != null) {
            float half = data.getBarData().getBarWidth() * slot / 2;
            for (BarDataSet set : data.getBarData().getDataSets()) {
                List<BarEntry> entries = set.getEntries();
                for (int i = 0; i < entries.size(); i++) {
                    paint.setColor(set.getColor(i));
                    float center = xOf(entries.get(i).getX(), slot);
                    canvas.drawRect(center - half, yOf(entries.get(i).getY(), bottom, max), center + half, bottom, paint);
                }
            }
        }
        if (data.getLineData() != null) {
            for (LineDataSet set : data.getLineData().getDataSets()) {
                List<Entry> entries = set.getEntries();
                paint.setColor(set.getColor(0));
                paint.setStrokeWidth(set.getLineWidth());
                for (int i = 1; i < entries.size(); i++) {
                    Entry a = entries.get(i - 1);
                    Entry b = entries.get(i);
                    canvas.drawLine(xOf(a.getX(), slot), yOf(a.getY(), bottom, max), xOf(b.getX(), slot), yOf(b.getY(), bottom, max), paint);
                }
                if (set.isDrawCirclesEnabled()) {
                    paint.setColor(set.getCircleColor());
                    for (Entry e : entries) canvas.drawCircle(xOf(e.getX(), slot), yOf(e.getY(), bottom, max), set.getLineWidth() * 3, paint);
                }
            }
        }
        // Only x axis labels are drawn here, with no y axis labels or grid lines, unlike
        // MPAndroidChart, which draws both by default.
        if (xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(xAxis.getTextSize() * getResources().getDisplayMetrics().scaledDensity);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < slots(); i++) canvas.drawText(xAxis.getFormattedLabel(i), xOf(i, slot), bottom + labelHeight, paint);
        }
    }

    /** A touch highlights the bar entry under it, so the marker shows that entry. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CombinedData data = getData();
        // Only bar entries can be highlighted, and only on finger-up, while MPAndroidChart's tap
        // highlighting also covers line entries.
        if (event.getAction() != MotionEvent.ACTION_UP || data == null || data.getBarData() == null) return true;
        float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) slots();
        int index = (int) ((event.getX() - getPaddingLeft()) / slot);
        for (BarDataSet set : data.getBarData().getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                if (Math.round(entry.getX()) == index) highlight(entry, event.getX(), event.getY());
            }
        }
        return true;
    }
}
