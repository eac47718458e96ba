/*
 * A text view that adds a custom warnState drawable state while warn is true, so state-list
 * drawables and colours can react to it. Changing warn refreshes the drawable state, and setting
 * the same value again does nothing.
 */
package com.obnelor.reflog.widgets

import com.obnelor.reflog.R
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.google.android.material.textview.MaterialTextView

class WarnStateTextView: MaterialTextView {
    var warn = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            refreshDrawableState()
        }

    /**
     * During the superclass constructor this field is not yet set, but warn is still false at that
     * point, so the field is never read before it exists.
     */
    private val warnDrawableState = intArrayOf(R.attr.warnState)

    constructor(context: Context): super(context) {
        // In layout previews the warning look is shown by default.
        if (isInEditMode) {
            warn = true
        }
    }

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        if (isInEditMode) {
            warn = true
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        if (isInEditMode) {
            warn = true
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        if (isInEditMode) {
            warn = true
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is reserved so that mergeDrawableStates has room for the warn state.
        val states = super.onCreateDrawableState(extraSpace + 1)
        if (warn) {
            View.mergeDrawableStates(states, warnDrawableState)
        }
        return states
    }
}
