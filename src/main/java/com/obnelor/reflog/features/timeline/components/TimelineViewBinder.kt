/*
 * Connects a RecyclerView to timeline state: bind installs the layout manager, adapter, animator
 * and a scroll watcher that turns scrolling into position and paging actions, and render passes
 * each initialized state to the adapter and then runs any scrolls that are waiting. The last
 * rendered state is kept and shared by later steps: the next render diffs against it, and date
 * scrolls look up positions in its timeline. Two flags hold scrolls back until a render can serve
 * them: one for the first render after bind or requestInitialScroll, one for today. Calls made
 * while unbound do nothing to the view.
 */
package com.obnelor.reflog.features.timeline.components

import androidx.recyclerview.widget.RecyclerView
import actions.Action
import animation.TimelineItemAnimator
import com.obnelor.reflog.base.BaseRouteFragment
import app.events.TransientEvent
import com.obnelor.reflog.features.note.shared.SelectionCallback
import com.obnelor.reflog.features.tags.detail.TagDetailRoute
import com.obnelor.reflog.features.timeline.TimelineEntry as TimelineItem
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.adapter.TimelineAdapter
import com.obnelor.reflog.features.timeline.utils.DiffCalculatorImpl
import com.obnelor.reflog.features.timeline.utils.TimelineDiffer
import com.obnelor.reflog.features.timeline.utils.TimelineItemListener
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewEvent
import com.obnelor.reflog.features.timeline.viewmodels.WeekTimelineViewModel
import com.obnelor.reflog.features.timeline.widget.OverscrollLayoutManager
import com.obnelor.reflog.features.timeline.widget.ScrollDirection
import com.obnelor.reflog.features.timeline.widget.ScrollWatcher
import com.obnelor.reflog.features.timeline.widget.TimelineScroller
import com.obnelor.routes.RouterPath
import app.tags.MiniTag as Tag2
import time.util.DateUtils
import views.refreshing
import java.time.LocalDate

internal class TimelineViewBinder(
    private val isLayoutHelperEnabled: Boolean,
    private val dispatch: (Action) -> Unit
) {

    private var recyclerView: RecyclerView? = null
    private var adapter: TimelineAdapter? = null
    private var positionScroller: TimelineScroller? = null
    private var layoutHelper: TimelineDiffer? = null
    private var state: TimelineState = TimelineState()
    private var initialScrollPending = true
    private var todayScrollPending: LocalDate? = null

    fun bind(fragment: BaseRouteFragment, recyclerView: RecyclerView, actionsHandler: TimelineItemListener,
             selectionCallback: SelectionCallback, onEditOrderClicked: (LocalDate) -> Unit) {
        // Every bind makes the next render jump to the selected date.
        initialScrollPending = true
        val ctx = fragment.requireContext()

        recyclerView.layoutManager = OverscrollLayoutManager(ctx)

        val timelineAdapter = TimelineAdapter(
            actionsHandler::onItemDismissed,
            actionsHandler::isItemChecked,
            { tag: Tag2 ->
                if (!selectionCallback.isFocused()) {
                    fragment.router?.pushPathToRouter(TagDetailRoute(tag.id))
                }
            },
            actionsHandler::setItemChecked,
            { route: RouterPath ->
                if (!selectionCallback.isFocused()) {
                    fragment.router?.pushPathToRouter(route)
                }
            },
            onEditOrderClicked
        ).apply {
            // Stable ids are turned on before the adapter is attached to the list.
            setHasStableIds(true)
        }

        recyclerView.adapter = timelineAdapter
        recyclerView.itemAnimator = TimelineItemAnimator()

        // Without the helper, render passes the drag state, which may be null, as the diff.
        if (isLayoutHelperEnabled) {
            layoutHelper = DiffCalculatorImpl()
        }

        adapter = timelineAdapter
        this.recyclerView = recyclerView

        val scroller = ScrollWatcher(
            recyclerView,
            { dispatch(TimelineAction.UpdateScrollPosition(it)) },
            { direction ->
                when (direction) {
                    // Scrolling up dispatches the backward action and scrolling down the forward
                    // action.
                    ScrollDirection.UP -> dispatch(WeekTimelineViewModel.WeekTimelineAction.ScrollBackwardAction)
                    ScrollDirection.DOWN -> dispatch(WeekTimelineViewModel.WeekTimelineAction.ScrollForwardAction)
                }
            }
        )
        scroller.start()
        positionScroller = scroller
    }

    /**
     * Only view references are dropped; the last state and both pending scrolls are kept for the
     * next bind.
     */
    fun unbind() {
        recyclerView = null
        adapter = null
        positionScroller = null
    }

    fun requestInitialScroll() {
        initialScrollPending = true
    }

    fun onTransientEvent(event: TransientEvent) {
        // ScrollTo events are ignored until the first render after bind has run its own scroll to
        // the selected date.
        if (!initialScrollPending && event is TimelineViewEvent.ScrollTo) {
            scrollToDate(event.date, event.smoothScroll)
        }
    }

    fun render(state: TimelineState) {
        if (!state.initialized) {
            return
        }

        // Outside a drag, the helper diffs the previous timeline against the new one; during a
        // drag, the drag state is used as the diff.
        val diff = if (isLayoutHelperEnabled && state.dragState == null) {
            layoutHelper?.computeDiff(this.state.timeline, state.timeline)
        } else {
            state.dragState
        }

        // The state is stored before scrolling, so the date lookups below search the new timeline.
        this.state = state

        // The scroller stays locked while the configuration and items change and is unlocked once
        // the adapter has them.
        positionScroller?.lock()
        positionScroller?.setConfiguration(state.configuration)
        adapter?.submitItems(state.timeline, diff)
        positionScroller?.unlock()

        val scrollToDate = state.selectedDate
        if (initialScrollPending && scrollToDate != null) {
            scrollToDate(scrollToDate, false)
        }
        // Cleared even when no date is selected, so each bind or request gives at most one initial
        // scroll.
        initialScrollPending = false
        scrollToPendingToday()
    }

    fun setRefreshing(refreshing: Boolean) {
        recyclerView?.refreshing = refreshing
    }

    fun scrollToTop() = recyclerView?.scrollToPosition(0)

    /**
     * Returns the first Date entry that matches exactly. Otherwise it returns the nearest entry
     * within maxDiff days, the earliest one on a tie, or -1. With maxDiff 15 and entries 20 and 10
     * days away, it picks the 10-day one; with only the 20-day entry, it gives -1.
     */
    private fun findClosestIndex(list: List<TimelineItem>, date: LocalDate, maxDiff: Int): Int {
        // Starting at maxDiff + 1 lets an entry exactly maxDiff days away qualify.
        var minDiff = maxDiff + 1
        var index = -1
        list.forEachIndexed { i, item ->
            if (item is TimelineItem.Date) {
                val diff = Math.abs(DateUtils.daysBetween(date, item.date).toInt())
                if (diff == 0) {
                    return i
                } else if (diff < minDiff) {
                    index = i
                    minDiff = diff
                }
            }
        }

        return index
    }

    /**
     * Brings today, the date the calendar's Today button selects, to the top: at once when the last
     * rendered state already has it selected, else with the render that selects it. It jumps, as a
     * ScrollTo does, so the list reports today as its date when it gets there.
     */
    fun scrollToSelectedDate() {
        todayScrollPending = LocalDate.now()
        scrollToPendingToday()
    }

    private fun scrollToPendingToday() {
        // Scrolls only when the last state selects the pending date, clearing it first; otherwise
        // it waits for a render that selects that date.
        todayScrollPending?.takeIf { it == state.selectedDate }?.let { todayScrollPending = null; scrollToDate(it, false) }
    }

    private fun scrollToDate(date: LocalDate, smooth: Boolean) {
        // Does nothing while unbound, and when no date entry lies within 15 days.
        val scroller = positionScroller ?: return
        val index = findClosestIndex(state.timeline, date, 15)
        if (index != -1) {
            scroller.scrollTo(index, smooth)
        }
    }
}
