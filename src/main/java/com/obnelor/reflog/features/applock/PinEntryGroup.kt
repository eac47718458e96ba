/*
 * A horizontal row of dot image views, one per PIN digit, each inflated at a fixed dp size and
 * margin. setup grows or shrinks the row to the requested count, starting at 4. setFilledCount
 * selects the first n dots so their drawable state can show them as filled.
 */
package com.obnelor.reflog.features.applock

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import com.obnelor.reflog.LayoutIds
import v5.DimensionUtils

class PinEntryGroup : LinearLayout {
    private val dots = mutableListOf<ImageView>()

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.HORIZONTAL
        setup(4)
    }

    private fun createDot(): ImageView {
        val dot = LayoutInflater.from(context).inflate(LayoutIds.layoutIdLowerH, this, false)

        val size = DimensionUtils.dpToPx(this, 16)
        val margin = DimensionUtils.dpToPx(this, 2)

        val lp = LinearLayout.LayoutParams(size, size)
        lp.marginStart = margin
        lp.marginEnd = margin

        addView(dot, lp)
        return dot as ImageView
    }

    fun setFilledCount(pinLength: Int) {
        for (i in 0 until dots.size) {
            // A count above the number of dots selects every dot, and a count of 0 or below
            // selects none.
            dots[i].isSelected = i < pinLength
        }
    }

    fun setup(size: Int) {
        // Dots are added and removed only at the end, so the remaining dots keep their order and
        // selection.
        while (dots.size < size) {
            dots.add(createDot())
        }

        while (dots.size > size) {
            val view = dots.removeAt(dots.size - 1)
            removeView(view)
        }
    }
}
