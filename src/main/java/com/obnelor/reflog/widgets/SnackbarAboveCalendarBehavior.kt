/*
 * A CoordinatorLayout behaviour that keeps a SnackbarContainer's bottom margin equal to the part
 * of a CollapsingCalendar still on screen, in portrait only. CoordinatorLayout calls
 * layoutDependsOn to pick the calendar as a dependency, then calls onDependentViewChanged whenever
 * that calendar moves or resizes.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.obnelor.reflog.features.calendar.ui.CollapsingCalendar

class SnackbarAboveCalendarBehavior: CoordinatorLayout.Behavior<SnackbarContainer> {

    constructor(): super()
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    override fun layoutDependsOn(parent: CoordinatorLayout, child: SnackbarContainer, dependency: View): Boolean {
        return isCalendarDependency(parent, child, dependency)
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: SnackbarContainer, dependency: View): Boolean {
        return updateBottomMargin(parent, child, dependency)
    }

    fun isCalendarDependency(parent: CoordinatorLayout, child: SnackbarContainer, dependency: View): Boolean {
        // In landscape no view counts as a dependency, so the margin keeps whatever value it last
        // had.
        if (parent.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false
        }

        return dependency is CollapsingCalendar
    }

    // Keeps the snackbar container above the visible part of the calendar.
    fun updateBottomMargin(parent: CoordinatorLayout, child: SnackbarContainer, dependency: View): Boolean {
        // The visible height is the height minus the downward translation, floored at 0: height
        // 400 with translationY 150 gives 250, and translationY 500 gives 0.
        val bottomMargin = (dependency.height - dependency.translationY).toInt().coerceAtLeast(0)
        val lp = child.layoutParams as CoordinatorLayout.LayoutParams

        // Returning false tells the parent that the child did not change and avoids a needless
        // relayout.
        if (lp.bottomMargin == bottomMargin) {
            return false
        }

        lp.bottomMargin = bottomMargin
        // Reassigning the params requests a new layout, which makes the new margin take effect.
        child.layoutParams = lp

        return true
    }
}
