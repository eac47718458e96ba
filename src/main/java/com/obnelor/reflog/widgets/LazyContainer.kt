/*
 * Holds one inflated layout at a time and inflates again only when a different layout id is
 * requested, tracking the current id in currentLayout. clearLayout resets that id, so the next
 * setLayout inflates even the same layout.
 */
package com.obnelor.reflog.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.LayoutRes

class LazyContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var currentLayout: Int? = null

    fun setLayout(@LayoutRes layoutId: Int, onAttach: (View) -> Unit) {
        // Inflate only when a different layout is requested
        val current = currentLayout
        // A repeated id does nothing, and onAttach is not called again.
        if (current == null || layoutId != current) {
            clearLayout()

            LayoutInflater.from(context)
                    .inflate(layoutId, this, true)

            currentLayout = layoutId
            // onAttach receives this container, not the inflated child.
            onAttach(this)
        }
    }

    fun clearLayout() {
        removeAllViews()
        currentLayout = null
    }
}
