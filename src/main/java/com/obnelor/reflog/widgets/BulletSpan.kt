/*
 * Draws a filled bullet circle in a text's leading margin and reserves room for it plus a gap. The
 * layout calls getLeadingMargin to indent the span's lines and drawLeadingMargin for each line,
 * but a bullet is drawn only on the line where the span starts. The paint's style and color are
 * changed just for the bullet and then put back, so the text itself draws unchanged.
 */
package com.obnelor.reflog.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.Spanned
import android.text.style.LeadingMarginSpan

class BulletSpan constructor(
    private val radius: Int,
    private val gapWidth: Int,
    private val color: Int
) : LeadingMarginSpan {

    /**
     * Built on the first hardware-accelerated draw and reused after that; it is centred at the
     * origin, so each draw translates the canvas to the bullet's position.
     */
    private var circlePath: Path? = null

    companion object {}

    // TODO: rtl support?
    override fun drawLeadingMargin(
        canvas: Canvas,
        paint: Paint,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?
    ) {

        // The span's start offset is needed to find its first line, so the text must be a Spanned
        // or this cast throws.
        val text = text as Spanned
        if (text.getSpanStart(this) == start) {
            val style = paint.style
            val color = paint.color
            paint.style = Paint.Style.FILL
            paint.color = this.color

            // place the bullet just above the baseline of the span's first line
            val y: Float = if (layout != null) {
                val line = layout.getLineForOffset(start)
                // Example: radius 4 with a baseline at 40 gives a centre y of 40 - 8 + 4 = 36.
                layout.getLineBaseline(line) - radius * 2f + 4
            } else {
                (top + bottom) / 2.0f
            }


            val cx = x + (dir * radius).toFloat()
            if (canvas.isHardwareAccelerated) {
                if (this.circlePath == null) {
                    this.circlePath = Path()
                    this.circlePath!!.addCircle(0f, 0f, radius.toFloat(), Path.Direction.CW)
                }

                canvas.save()
                canvas.translate(cx, y)
                canvas.drawPath(this.circlePath!!, paint)
                canvas.restore()
            } else {
                canvas.drawCircle(cx, y, radius.toFloat(), paint)
            }

            paint.style = style
            paint.color = color
        }
    }

    /**
     * The circle's diameter plus the gap: radius 4 with gap 10 indents by 18 px.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return 2 * radius + this.gapWidth
    }
}
