package com.obnelor.reflog.widgets

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.LineBackgroundSpan
import androidx.annotation.ColorInt
import androidx.core.graphics.ColorUtils

/**
 * Highlights each line of the text with a rounded box of [color] (faded so the text stays
 * readable), reaching [padding] px past the text on both sides.
 */
class RoundedBackgroundSpan(
    private val padding: Int,
    private val cornerRadius: Int,
    @ColorInt private val color: Int,
) : LineBackgroundSpan {
    private val rect = RectF()

    override fun drawBackground(
        canvas: Canvas, paint: Paint, left: Int, right: Int, top: Int, baseline: Int, bottom: Int,
        text: CharSequence, start: Int, end: Int, lineNumber: Int,
    ) {
        val width = paint.measureText(text, start, end)
        rect.set(left - padding.toFloat(), top.toFloat(), left + width + padding, bottom.toFloat())
        val textColor = paint.color
        paint.color = ColorUtils.setAlphaComponent(color, 0x40)
        canvas.drawRoundRect(rect, cornerRadius.toFloat(), cornerRadius.toFloat(), paint)
        paint.color = textColor
    }
}
