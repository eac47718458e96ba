/*
 * A plain View that adds `R.attr.state_today` to its drawable state while `today` is true, so a
 * state-list background can style the current date differently.
 */
package com.obnelor.reflog.widgets.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.obnelor.reflog.R

class DateSelectionBackground @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var today: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                refreshDrawableState()
            }
        }

    private val todayStateSet = intArrayOf(R.attr.state_today)

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Reserve one extra slot for the "today" state
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        // The extra slot stays unused when `today` is false.
        if (today) {
            mergeDrawableStates(drawableState, todayStateSet)
        }
        return drawableState
    }
}
