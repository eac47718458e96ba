/*
 * Adds an on/off switch to Material's hide-on-scroll behavior for a bottom view, so nested
 * scrolling can be stopped from moving the view.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

class AppHideBottomViewOnScrollBehavior<V : View>: HideBottomViewOnScrollBehavior<V> {

    /**
     * While this is false, onStartNestedScroll declines every nested scroll and the view stays
     * where it is.
     */
    private var enabled = true

    constructor(): super() {
        return
    }

    constructor(context: Context?, attrs: AttributeSet?): super(context, attrs) {
        return
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: V, directTargetChild: View, target: View, nestedScrollAxes: Int, type: Int): Boolean {
        return if (enabled) {
            return super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes, type)
        } else {
            false
        }
    }

    /**
     * Either setting slides the child back into view first, so turning scrolling off never leaves
     * the view hidden.
     */
    fun setScrollEnabled(status: Boolean, child: V) {
        enabled = status
        slideUp(child)
    }
}
