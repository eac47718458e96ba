/*
 * Reports through one listener when a vertical scroll runs past the list's top or bottom edge.
 * Each pass compares the requested distance with what the base layout consumed, and the listener
 * fires once per run of overscroll in one direction.
 */
package com.obnelor.reflog.features.timeline

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class OverscrollLayoutManager(
    context: Context
) : LinearLayoutManager(context) {

    private var overscrollListener: (ScrollDirection) -> Unit = {}

    fun setOverscrollListener(listener: (ScrollDirection) -> Unit) {
        overscrollListener = listener
    }

    private var scrolledUp = false
    private var scrolledDown = false

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler, state: RecyclerView.State): Int {
        val scrolled = super.scrollVerticallyBy(dy, recycler, state)
        // Part of the requested scroll that the list could not consume
        val overscroll = dy - scrolled
        // A negative leftover means an upward pull past the top; e.g. dy = -30 with only -10
        // consumed gives -20.
        if (overscroll < 0) {
            if (!scrolledUp) {
                overscrollListener(ScrollDirection.UP)
            }
            scrolledUp = true
            scrolledDown = false
        } else if (overscroll > 0) {
            if (!scrolledDown) {
                overscrollListener(ScrollDirection.DOWN)
            }
            scrolledDown = true
            scrolledUp = false
        } else {
            // A fully consumed scroll clears both flags, so the next edge hit fires again.
            scrolledUp = false
            scrolledDown = false
        }

        return scrolled
    }
}
