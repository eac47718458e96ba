package com.obnelor.reflog.features.timeline.widget

import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.features.timeline.configuration.TimelineConfig

/** The edge the timeline list was pulled past: UP is its first item, DOWN its last. */
typealias ScrollDirection = SwipeDirection

/** What the list binder scrolls the timeline through. */
typealias TimelineScroller = ScrollWatcher

/**
 * Watches the timeline list (its layout manager must be an OverscrollLayoutManager): reports each
 * new first visible position while unlocked, and each pull past an edge. With dates in descending
 * order the list's top holds the later dates, so the reported edge is flipped to keep UP meaning
 * "earlier dates".
 */
class ScrollWatcher(
    private val recyclerView: RecyclerView,
    private val scrolled: (position: Int) -> Unit,
    private val overScrolled: (ScrollDirection) -> Unit
) : RecyclerView.OnScrollListener() {

    private val layoutManager = recyclerView.layoutManager as OverscrollLayoutManager
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private var locked = true
    private var lastPosition = -1
    private var reversed = false
    // positions passed during a programmatic scroll are not reported until the list is idle again
    private var suppressed = false

    private val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
        override fun onStart() {
            super.onStart()
            suppressed = true
        }

        override fun getVerticalSnapPreference(): Int = SNAP_TO_START
    }

    fun start() {
        layoutManager.overscrollCallback = { direction ->
            overScrolled(if (!reversed) direction else when (direction) {
                ScrollDirection.UP -> ScrollDirection.DOWN
                else -> ScrollDirection.UP
            })
        }
        recyclerView.addOnScrollListener(this)
    }

    fun setConfiguration(config: TimelineConfig) {
        reversed = config.dateOrderDesc
    }

    fun lock() {
        locked = true
    }

    /** Posted, so scroll callbacks of the layout pass that is still running stay unreported. */
    fun unlock() {
        recyclerView.post { locked = false }
    }

    /** Brings position to the top; dropped while the list is being dragged or settling. */
    fun scrollTo(position: Int, smooth: Boolean) {
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE ||
            layoutManager.findFirstVisibleItemPosition() == position) {
            return
        }
        if (smooth) {
            smoothScroller.targetPosition = position
            layoutManager.startSmoothScroll(smoothScroller)
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0)
        }
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        scrollState = newState
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            suppressed = false
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val position = layoutManager.findFirstVisibleItemPosition()
        if (position >= 0 && position != lastPosition && !locked) {
            lastPosition = position
            if (!suppressed) {
                scrolled(position)
            }
        }
    }
}
