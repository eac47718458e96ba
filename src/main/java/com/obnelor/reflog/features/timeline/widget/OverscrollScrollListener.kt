/*
 * Listens to a RecyclerView's scrolling and reports the position from its
 * OverscrollLayoutManager's a2() each time that value changes. It also serves as the
 * TimelineSwipeLock, which can move the list to a given position. No reports are sent while the
 * listener is locked, its starting state. None are sent while overScrolled is set either; the
 * smooth scroller's m() sets it, and it clears when scrolling goes idle. The constructor casts the
 * layout manager, so any other layout manager throws ClassCastException.
 */
package com.obnelor.reflog.features.timeline.widget

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

class OverscrollScrollListener(
    private val recyclerView: RecyclerView,
    private val scrolled: (Int) -> Unit,
    overScroll: (Int) -> Unit
) : RecyclerView.OnScrollListener(), TimelineSwipeLock {

    private val layoutManager = recyclerView.layoutManager as OverscrollLayoutManager

    private val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
        override fun B(): Int {
            return -1
        }

        override fun m() {
            super.m()
            overScrolled = true
        }
    }

    private var scrollState = 0
    private var locked = true
    private var overScrolled = false
    private var lastPosition = -1
    private var enabled = true

    init {
        layoutManager.setOverscrollCallback(overScroll)
    }

    override fun setSwipeEnabled(value: Boolean) {
        enabled = value
    }

    /**
     * Ignored while a scroll is in progress, and does nothing when a2() already equals the target
     * position.
     */
    override fun setPositionLocked(position: Int, smooth: Boolean) {
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE) {
            return
        }

        if (layoutManager.a2() != position) {
            if (smooth) {
                smoothScroller.p(position)
                layoutManager.startSmoothScroll(smoothScroller)
            } else {
                layoutManager.E2(position, 0)
            }
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        scrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            overScrolled = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val position = layoutManager.a2()
        // lastPosition blocks repeat reports of the same position and is updated even during
        // overscroll, so a position passed then is never reported later.
        if (position >= 0 && position != lastPosition && !locked) {
            lastPosition = position
            if (!overScrolled) {
                scrolled(position)
            }
        }
    }

    fun detach() {
        recyclerView.l(this)
    }

    override fun lock() {
        locked = true
    }

    override fun unlock() {
        // Unlocking is posted to the view's queue, so it takes effect later and not during this
        // call.
        recyclerView.post {
            this.locked = false
        }
    }
}
