/*
 * Renders a circular progress indicator into an offscreen bitmap and hands it to the widget's ring
 * view.
 */
package com.obnelor.reflog.widgets

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.widget.RemoteViews
import com.obnelor.reflog.R

/**
 * Draws a progress ring into a widget row (RemoteViews can only show bitmaps, not custom views).
 */
object ReviewConfig {

    fun bindProgress(views: RemoteViews, percent: Int, color: Int, backgroundColor: Int, size: Int) {
        // Sides below 24 px are raised to 24, so a size of 10 still gives a 24 by 24 bitmap.
        val side = size.coerceAtLeast(24)
        val bitmap = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)
        // The stroke is one eighth of the side, for example 6 px on a 48 px bitmap.
        val stroke = side / 8f
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = stroke
        }
        // The oval is inset by half the stroke, so the stroke's outer edge stays inside the
        // bitmap.
        val bounds = RectF(stroke / 2, stroke / 2, side - stroke / 2, side - stroke / 2)
        val canvas = Canvas(bitmap)
        paint.color = backgroundColor
        canvas.drawArc(bounds, 0f, 360f, false, paint)
        paint.color = color
        // The arc starts at twelve o'clock (-90 degrees) and runs clockwise over the full-circle
        // track drawn before it. The percentage is clamped to 0..100, so 25 sweeps 90 degrees and
        // 150 sweeps the full circle.
        canvas.drawArc(bounds, -90f, 360f * percent.coerceIn(0, 100) / 100f, false, paint)
        views.setImageViewBitmap(R.id.progress_ring, bitmap)
    }
}
