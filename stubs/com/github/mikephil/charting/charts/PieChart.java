// Stand-in for the chart library MPAndroidChart, which the registry does not serve: a renderer,
// replaced by a plain one with only the members the app calls, written from its callers.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import java.util.List;

/** Slices sized by their values around a hole of the hole colour. */
public class PieChart extends Chart<PieData> {
    private int holeColor = 0xFFFFFFFF;
    private int centerTextColor = 0xFF000000;
    /**
     * The centre-text colour, size and typeface are only stored and never drawn in this stub,
     * unlike MPAndroidChart, which draws centre text in the hole.
     */
    private float centerTextSize = 12f;
    private Typeface centerTextTypeface = Typeface.DEFAULT;
    /**
     * This stub draws no entry labels or slice values, unlike MPAndroidChart, which draws them on
     * the slices.
     */
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public int getHoleColor() { return holeColor; }

    public void setHoleColor(int color) { holeColor = color; }

    public int getCenterTextColor() { return centerTextColor; }

    public void setCenterTextColor(int color) { centerTextColor = color; }

    public float getCenterTextSize() { return centerTextSize; }

    public void setCenterTextSize(float size) { centerTextSize = size; }

    public Typeface getCenterTextTypeface() { return centerTextTypeface; }

    public void setCenterTextTypeface(Typeface typeface) { centerTextTypeface = typeface; }

    public int getEntryLabelColor() { return entryLabelColor; }

    public void setEntryLabelColor(int color) { entryLabelColor = color; }

    public float getEntryLabelTextSize() { return entryLabelTextSize; }

    public void setEntryLabelTextSize(float size) { entryLabelTextSize = size; }

    @Override
    protected void drawData(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        RectF oval = new RectF(left, top, left + size, top + size);
        paint.setStyle(Paint.Style.FILL);
        for (PieDataSet set : getData().getDataSets()) {
            List<PieEntry> entries = set.getEntries();
            float total = 0f;
            for (PieEntry e : entries) total += Math.max(0f, e.getY());
            if (total <= 0f) continue;
            float start = -90f;
            for (int i = 0; i < entries.size(); i++) {
                float sweep = Math.max(0f, entries.get(i).getY()) / total * 360f;
                paint.setColor(set.getColor(i));
                // This stub takes slice space in degrees off each sweep, unlike MPAndroidChart,
                // which takes it in dp.
                canvas.drawArc(oval, start, Math.max(0f, sweep - set.getSliceSpace()), true, paint);
                start += sweep;
            }
        }
        paint.setColor(holeColor);
        canvas.drawCircle(oval.centerX(), oval.centerY(), size / 4, paint);
    }
}
