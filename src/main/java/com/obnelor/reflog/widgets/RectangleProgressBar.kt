/*
 * Draws progress as a stroke that traces a rounded rectangle's outline. The stroke runs from the
 * top center to the left, down the left side, along the bottom, up the right side and back to the
 * top center. The length drawn is progress percent of the perimeter 2·width + 2·height, and each
 * corner consumes 2·cornerRadius of it. onDraw builds the shared path twice: first for
 * secondaryProgress with the track paint, then for progress with the progress paint on top. Each
 * property setter skips equal values, updates the matching paint where one exists, and
 * invalidates.
 */
package com.obnelor.reflog.widgets

import com.obnelor.reflog.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import app.theme.ThemeColors
import v5.ColorUtils
import v5.DimensionUtils
import kotlin.math.max
import kotlin.math.min

class RectangleProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Clamped to 0..100 after the equality check against the raw value.
     */
    var progress: Int = 0
        set(value) {
            if (field == value) {
                return
            }
            field = max(min(value, 100), 0)
            invalidate()
        }

    /**
     * The default of 100 draws the full track outline; this value is stored unclamped.
     */
    var secondaryProgress: Int = 100
        set(value) {
            if (field == value) {
                return
            }
            field = value
            invalidate()
        }

    var progressColor: Int = ThemeColors.primaryColor(context)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            progressPaint.color = value
            invalidate()
    }

    var secondaryProgressColor: Int = ColorUtils.resolveColor(context, R.attr.trackColor)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            secondaryPaint.color = value
            invalidate()
        }

    var cornerRadius: Int = DimensionUtils.dpToPx(this, 8)
        set(value) {
            if (field == value) {
                return
            }
            field = value
            invalidate()
        }

    /**
     * Also used to inset the path by half a stroke, so the stroke stays inside the view bounds.
     */
    var strokeWidth: Float = DimensionUtils.dpToPx(this, 4).toFloat()
        set(value) {
            if (field == value) {
                return
            }
            field = value
            progressPaint.strokeWidth = strokeWidth
            secondaryPaint.strokeWidth = strokeWidth
            invalidate()
        }

    /**
     * Declared after the colour and width properties so its initializer reads their values. The
     * setters that touch these paints run only on later assignments.
     */
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = progressColor
        strokeWidth = this@RectangleProgressBar.strokeWidth
        style = Paint.Style.STROKE
        strokeJoin = Paint.Join.ROUND
    }

    private val secondaryPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = secondaryProgressColor
        strokeWidth = this@RectangleProgressBar.strokeWidth
        style = Paint.Style.STROKE
    }

    init {
        if (isInEditMode) {
            progress = 40
        }
    }

    private val progressPath = Path()

    /**
     * Maps up to 2·cornerRadius of remaining length onto a 90° corner. With cornerRadius 16, 8 px
     * left gives 8 / 32 · 90 = 22.5°, and 32 px or more gives a full 90°.
     */
    private fun sweepAngleFor(lengthToDraw: Float): Float {
        return minOf(cornerRadius * 2f, lengthToDraw) / (cornerRadius * 2) * 90f
    }

    private fun buildProgressPath(progress: Int) {
        // For a 200 × 100 view at 50 %, (400 + 200) · 50 / 100 = 300 px of outline.
        val lengthToDraw = ((2 * width + 2 * height) * progress) / 100f

        var remLength = lengthToDraw
        // The path is reused, so it is cleared here and must be rebuilt right before each
        // drawPath.
        progressPath.reset()
        progressPath.moveTo(width / 2f, strokeWidth / 2f)

        // top middle to top left
        var length = minOf(width / 2f - cornerRadius, remLength)
        progressPath.rLineTo(-(length - strokeWidth / 2f), 0f)
        remLength -= length

        if (remLength <= 0) {
            return
        }

        // top left corner
        var sweepAngle = sweepAngleFor(remLength)
        // In Android's clockwise-from-3-o'clock angles, this arc ends at 270° (the top). A partial
        // corner therefore grows from the top edge toward the left side.
        progressPath.addArc(0f + strokeWidth / 2f,
                0f + strokeWidth / 2f,
                strokeWidth / 2f + cornerRadius * 2f,
                strokeWidth / 2f + cornerRadius * 2f, 270 - sweepAngle, sweepAngle)
        // The full corner length is subtracted even for a partial arc, which drives remLength to 0
        // or below and ends the path there.
        remLength -= cornerRadius * 2

        if (remLength <= 0) {
            return
        }

        // top left to bottom left
        progressPath.moveTo(strokeWidth / 2f, strokeWidth / 2f + cornerRadius)
        length = minOf(height - cornerRadius * 2f, remLength)
        progressPath.rLineTo(0f, (length - strokeWidth))
        remLength -= length

        if (remLength <= 0) {
            return
        }

        // bottom left corner
        sweepAngle = sweepAngleFor(remLength)
        progressPath.addArc(0f + strokeWidth / 2f,
                height.toFloat() - strokeWidth / 2f - cornerRadius * 2,
                0f + strokeWidth / 2f + cornerRadius * 2f,
                height.toFloat() - strokeWidth / 2f,
                180 - sweepAngle, sweepAngle)
        remLength -= cornerRadius * 2

        if (remLength <= 0) {
            return
        }

        // bottom left to bottom right
        progressPath.moveTo(strokeWidth / 2f + cornerRadius, height.toFloat() - strokeWidth / 2f)
        length = minOf(width - cornerRadius * 2f, remLength)
        progressPath.rLineTo(length - strokeWidth, 0f)
        remLength -= length

        if (remLength <= 0) {
            return
        }

        // bottom right corner
        sweepAngle = sweepAngleFor(remLength)
        progressPath.addArc(width.toFloat() - strokeWidth / 2f - cornerRadius * 2f,
                height.toFloat() - strokeWidth / 2f - cornerRadius * 2f,
                width.toFloat() - strokeWidth / 2f, height.toFloat() - strokeWidth / 2f,
                90 - sweepAngle, sweepAngle)
        remLength -= cornerRadius * 2

        if (remLength <= 0) {
            return
        }

        // bottom right to top right
        progressPath.moveTo(width.toFloat() - strokeWidth / 2f,
                height.toFloat() - strokeWidth / 2f - cornerRadius)
        // Here the stroke width is taken off the length limit, while the left and bottom sides
        // take it off the drawn delta.
        length = minOf(height - cornerRadius * 2f - strokeWidth, remLength)
        progressPath.rLineTo(0f, -length)
        remLength -= length

        if (remLength <= 0) {
            return
        }

        // top right corner
        sweepAngle = sweepAngleFor(remLength)
        progressPath.addArc(width.toFloat() - strokeWidth / 2f - cornerRadius * 2f,
                strokeWidth / 2f, width.toFloat() - strokeWidth / 2f,
                strokeWidth / 2 + cornerRadius * 2, 360 - sweepAngle, sweepAngle)
        remLength -= cornerRadius * 2

        if (remLength <= 0) {
            return
        }

        // top right to middle top
        progressPath.moveTo(width - cornerRadius - strokeWidth / 2f, strokeWidth / 2f)
        length = minOf(width / 2f - cornerRadius, remLength)
        progressPath.rLineTo(-length, 0f)
    }

    /**
     * The track is drawn first, so the progress stroke paints over it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        buildProgressPath(secondaryProgress)
        canvas.drawPath(progressPath, secondaryPaint)

        buildProgressPath(min(progress, 100))
        canvas.drawPath(progressPath, progressPaint)
    }
}
