/*
 * Keeps one inflated layout and calls the render callback on every request, passing it the first
 * child so callers can bind data to the same views again and again. Inflation happens only when
 * the layout id differs from currentLayout; renderLayout is a typed wrapper over inflateAndRender.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

class LazyViewContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var currentLayout: Int? = null

    fun clearLayout() {
        removeAllViews()
        currentLayout = null
    }

    fun inflateAndRender(@LayoutRes layoutId: Int, render: (View) -> Unit) {
        // Reuse the inflated view while the layout stays the same
        val current = currentLayout
        if (current == null || layoutId != current) {
            // Old views are removed before the new layout is added, so only one layout is present
            // at a time.
            removeAllViews()

            LayoutInflater.from(context)
                    .inflate(layoutId, this, true)

            currentLayout = layoutId
        }

        // Guards against a layout that added no children; with a merge root, the first merged view
        // is passed.
        if (childCount >= 1) {
            render(getChildAt(0))
        }
    }

    /**
     * The cast to T is unchecked, so a wrong T fails only where render uses the view as T.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : View> renderLayout(@LayoutRes layoutId: Int, render: (T) -> Unit) {
        inflateAndRender(layoutId) {
            render(it as T)
        }
    }
}
