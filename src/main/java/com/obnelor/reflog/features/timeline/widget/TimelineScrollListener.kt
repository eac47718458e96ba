/*
 * Watches a timeline RecyclerView and reports the first visible position through scrolledCallback
 * when that position changes. It also scrolls the list to a requested position, either smoothly or
 * at once. The list's layout manager must be an OverscrollLayoutManager, whose overscroll events
 * are passed to overScroll. Reports start locked until unlock runs. During a smooth scroll started
 * here, positions are tracked but not reported until the list is idle again.
 */
package com.obnelor.reflog.features.timeline.widget

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class TimelineScrollListener(
        private val recyclerView: RecyclerView,
        private val scrolledCallback: (position: Int) -> Unit,
        overScroll: (Boolean) -> Unit
) : RecyclerView.OnScrollListener(), TimelineWidgetCallback {

    private var suppressScroll = false
    private var scrollState: Int = RecyclerView.SCROLL_STATE_IDLE
    private var enabled = true
    private var locked = true
    /**
     * Last first-visible position seen while unlocked, so the same position is never reported
     * twice in a row. Positions passed during a suppressed smooth scroll still update it.
     */
    private var lastPosition: Int = -1
    private val layoutManager: OverscrollLayoutManager = recyclerView.layoutManager as OverscrollLayoutManager

    private val smoothScroller = object: LinearSmoothScroller(recyclerView.context) {

        override fun onStart() {
            super.onStart()
            // Positions passed during a programmatic scroll are not reported until the list is idle again
            suppressScroll = true
        }

        override fun getVerticalSnapPreference(): Int {
            return LinearSmoothScroller.SNAP_TO_START
        }
    }

    init {
        this.layoutManager.setOverScrollCallback(overScroll)
    }

    override fun setScrollEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * Acts only while the list is idle, so requests made during a drag or fling are dropped. It
     * also does nothing when pos is already the first visible item. Offset 0 places the item at
     * the top, as SNAP_TO_START does for smooth scrolls.
     */
    override fun setItemVisible(position: Int, smooth: Boolean) {
        val pos = position

        if (scrollState == RecyclerView.SCROLL_STATE_IDLE) {
            val first = layoutManager.findFirstVisibleItemPosition()

            if (first != pos) {
                if (smooth) {
                    smoothScroller.targetPosition = pos
                    layoutManager.startSmoothScroll(smoothScroller)
                } else {
                    layoutManager.scrollToPositionWithOffset(pos, 0)
                }
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        scrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            suppressScroll = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val pos = layoutManager.findFirstVisibleItemPosition()
        if (pos >= 0 && pos != lastPosition && !locked) {
            lastPosition = pos
            if (!suppressScroll) {
                scrolledCallback(lastPosition)
            }
        }
    }

    fun detach() {
        recyclerView.removeOnScrollListener(this)
    }

    override fun lock() {
        locked = true
    }

    override fun unlock() {
        // Unlocking is posted to the view's message queue, so scroll events handled before that
        // message still see locked and are not reported.
        recyclerView.post { locked = false }
    }

}
