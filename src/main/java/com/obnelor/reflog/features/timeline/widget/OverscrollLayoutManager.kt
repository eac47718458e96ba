/*
 * Wraps LinearLayoutManager's vertical scrolling so that any part of a requested scroll the list
 * cannot consume is reported through overscrollCallback as an UP or DOWN SwipeDirection. The two
 * flags below keep state between scroll calls, so the callback fires once per continuous
 * overshoot.
 */
package com.obnelor.reflog.features.timeline.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OverscrollLayoutManager(context: Context): LinearLayoutManager(context) {

    var overscrollCallback: (SwipeDirection) -> Unit = { }

    // each edge is reported once until the list stops overshooting it
    private var scrolledUp = false
    private var scrolledDown = false

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        // This is the part of the scroll the list could not consume. For example, dy -30 with only
        // -10 scrolled gives -20, which is an UP overshoot.
        val diff = dy - scrolled
        when {
            diff < 0 -> {
                if (!scrolledUp) {
                    overscrollCallback.invoke(SwipeDirection.UP)
                }
                scrolledUp = true
                scrolledDown = false
            }
            diff > 0 -> {
                if (!scrolledDown) {
                    overscrollCallback.invoke(SwipeDirection.DOWN)
                }
                scrolledDown = true
                scrolledUp = false
            }
            else -> {
                scrolledDown = false
                scrolledUp = false
            }
        }

        return scrolled
    }

}
