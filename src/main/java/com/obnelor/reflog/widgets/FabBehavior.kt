/*
 * A CoordinatorLayout behavior that moves a floating action button along with a CollapsingCalendar
 * and hides it while a SnackbarContainer has children. While the button is INVISIBLE, it neither
 * declares nor reacts to these dependencies. In a wide layout the calendar shifts the button
 * sideways, otherwise vertically, and any FabMenu stored in the button's tag follows the same
 * offset. A jump larger than a set threshold from the last offset applied is ignored.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.obnelor.reflog.R
import com.obnelor.reflog.features.calendar.ui.CollapsingCalendar
import com.obnelor.reflog.utils.isRtl
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlin.math.abs
import v5.hide
import v5.isWideLayout
import v5.show

class FabBehavior(context: Context, attrs: AttributeSet?) : FloatingActionButton.Behavior(context, attrs) {

    /**
     * This is read once at construction, so a later change of layout direction is not picked up.
     */
    private val rtl = context.isRtl()
    private var lastTranslationY = 0f
    private var lastTranslationX = 0f

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean {
        if (child.visibility == View.INVISIBLE) {
            return false
        }

        return when (dependency) {
            is CollapsingCalendar -> {
                if (child.isWideLayout()) {
                    val translationX = if (rtl) {
                        // With width 300 and translationX 0, the offset is +300 in right-to-left
                        // layouts and -300 in left-to-right layouts.
                        dependency.translationX + dependency.width
                    } else {
                        dependency.translationX - dependency.width
                    }
                    // A change of more than 1200 px is skipped and the button stays put. A
                    // lastTranslationX of 0 means nothing has been applied yet, so the first
                    // offset always applies.
                    if (lastTranslationX != 0f && abs(lastTranslationX - translationX) > 1200) {
                        return false
                    }
                    lastTranslationX = translationX
                    child.translationX = translationX
                    (child.getTag(R.id.fab_menus_child) as? FabMenu)?.translationX = translationX
                } else {
                    // With translationY 0 and height 400, the offset is -400, which lifts the
                    // button by the calendar's height.
                    val translationY = dependency.translationY - dependency.height
                    // This is the same guard as the sideways case, with an 800 px threshold.
                    if (lastTranslationY != 0f && abs(lastTranslationY - translationY) > 800) {
                        return false
                    }
                    lastTranslationY = translationY
                    child.translationY = translationY
                    (child.getTag(R.id.fab_menus_child) as? FabMenu)?.translationY = translationY
                }
                true
            }
            is SnackbarContainer -> {
                if (dependency.hasChildren()) {
                    (child.getTag(R.id.fab_menus_child) as? FabMenu)?.collapse()
                    child.hide(120)
                } else {
                    // Viewed as a View so the extension with its default duration is used, not the FAB's own show()
                    (child as View).show()
                }
                true
            }
            else -> {
                super.onDependentViewChanged(parent, child, dependency)
                false
            }
        }
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: FloatingActionButton, dependency: View): Boolean {
        if (child.visibility == View.INVISIBLE) {
            return false
        }
        // Dependencies of any other type follow the rules of FloatingActionButton.Behavior.
        return when (dependency) {
            is CollapsingCalendar -> true
            is SnackbarContainer -> true
            else -> super.layoutDependsOn(parent, child, dependency)
        }
    }
}
