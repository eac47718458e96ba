/*
 * A TextView that pairs its isSelected flag with a text colour. select animates from the
 * unselected to the selected colour over 200 ms, while deselect switches back at once. The colours
 * start from theme attributes, and setColors can replace them, as OptionSelector does for each
 * child it inflates.
 */
package com.obnelor.reflog.widgets

import com.obnelor.reflog.R
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import v5.ColorUtils

class SelectableTextView : AppCompatTextView {
    private var selectedColor: Int = ColorUtils.resolveColorOf(this, R.attr.selectedTextColor)
    private var unselectedColor: Int = ColorUtils.resolveColorOf(this, R.attr.primaryTextColor)

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    /**
     * deselect() is a no-op unless the view is already selected, so the explicit setTextColor
     * applies the unselected colour either way.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        deselect()
        setTextColor(unselectedColor)
    }

    private fun animateColor(from: Int, to: Int) {
        // The animator drives setTextColor(int) through the "textColor" property, and
        // ArgbEvaluator blends each colour channel instead of interpolating the raw ints.
        val animator = ObjectAnimator.ofInt(this, "textColor", *intArrayOf(from, to))
        animator.setDuration(200)
        animator.setEvaluator(ArgbEvaluator())
        animator.start()
    }

    /**
     * Returns early when already selected, so repeated calls do not restart the colour animation.
     */
    fun select() {
        if (isSelected) {
            return
        }
        isSelected = true
        animateColor(unselectedColor, selectedColor)
    }

    fun deselect() {
        if(!isSelected) {
            return
        }
        isSelected = false
        setTextColor(unselectedColor)
    }

    fun toggle() {
        setSelectedState(!isSelected)
    }

    fun setSelectedState(state: Boolean) {
        if (state) {
            select()
        } else {
            deselect()
        }
    }

    /**
     * Applies the matching new colour immediately, without animation.
     */
    fun setColors(selected: Int, unselected: Int) {
        this.selectedColor = selected
        this.unselectedColor = unselected

        if (isSelected) {
            setTextColor(selectedColor)
        } else {
            setTextColor(unselectedColor)
        }
    }
}
