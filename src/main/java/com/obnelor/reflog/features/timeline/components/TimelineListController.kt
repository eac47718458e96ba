/*
 * Connects a RecyclerView timeline to a state store: attach builds the layout manager, adapter,
 * item animator, optional differ and scroll listener, and render pushes each initialized
 * TimelineState into the adapter. The adapter's diff result comes from the state's scrollState,
 * or, when diffing is enabled and no scrollState is set, from comparing the previous and new item
 * lists. User scrolling becomes actions sent through dispatch, while scroll requests arrive as
 * events and are resolved to the nearest date item. The awaitingInitialState flag is set by attach
 * and resetState and cleared by render; until it clears, ScrollTo events are ignored, and the
 * render that clears it scrolls to the selected date.
 */
package com.obnelor.reflog.features.timeline.components

import actions.Action
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.note.shared.NoteSelectionCallback
import com.obnelor.reflog.features.tags.detail.TagDetailRoute
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.adapter.TimelineAdapter
import com.obnelor.reflog.features.timeline.utils.TimelineDiffCalculator
import com.obnelor.reflog.features.timeline.utils.TimelineDiffer
import com.obnelor.reflog.features.timeline.utils.TimelineSelectionHandler
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.viewmodels.TimelineEvent
import com.obnelor.reflog.features.timeline.viewmodels.WeekTimelineViewModel
import com.obnelor.reflog.features.timeline.widget.OverscrollLayoutManager
import com.obnelor.reflog.features.timeline.widget.TimelineDirection
import com.obnelor.reflog.features.timeline.widget.TimelineScrollListener
import com.obnelor.reflog.features.timeline.widget.TimelineWidgetCallback
import com.obnelor.routes.Router
import dates.DateDiffs
import divider.DividerItemAnimator
import app.events.TransientEvent
import kotlin.math.abs
import app.tags.MiniTag
import app.ui.setVisible
import xk.f_2

/**
 * Every action built here, whether a scroll position or a page request, leaves through dispatch.
 */
class TimelineListController(
    private val diffEnabled: Boolean,
    private val dispatch: (Action) -> Unit
) {

    private var recyclerView: RecyclerView? = null
    private var adapter: TimelineAdapter? = null
    private var scrollController: TimelineWidgetCallback? = null

    private var itemDiffer: TimelineDiffer? = null

    private var state: TimelineState = TimelineState()
    /**
     * Stays true until the first render with initialized state finishes, even if no selected date
     * was set at that point.
     */
    private var awaitingInitialState: Boolean = true

    fun attach(
        fragment: BaseRouteFragment,
        recyclerView: RecyclerView,
        actionsHandler: TimelineSelectionHandler,
        selectionCallback: NoteSelectionCallback,
        onEditOrderClicked: (TimelineItem) -> Unit
    ) {
        // Re-arms the flag so that the first render after this attach scrolls to the selected
        // date.
        awaitingInitialState = true

        recyclerView.layoutManager = OverscrollLayoutManager(fragment.requireContext())

        val adapter = TimelineAdapter(
            onItemClicked = actionsHandler::selectItem,
            onItemLongPressed = actionsHandler::selectItemLong,
            onTagClicked = { tag: MiniTag -> onTagClicked(selectionCallback, fragment, tag) },
            setTaskStatus = actionsHandler::updateTaskStatus,
            navigateTo = { route -> navigateTo(selectionCallback, fragment, route) },
            onEditOrderClicked = onEditOrderClicked
        ).also { it.setHasStableIds(true) }

        recyclerView.adapter = adapter
        recyclerView.itemAnimator = DividerItemAnimator()

        // The differ is created only when diffing is enabled, and a later attach replaces it.
        if (diffEnabled) {
            itemDiffer = TimelineDiffCalculator()
        }

        this.adapter = adapter
        this.recyclerView = recyclerView

        scrollController = TimelineScrollListener(
            recyclerView,
            onMoveTo = ::dispatchMoveTo,
            onScroll = ::dispatchScroll
        ).also { recyclerView.addOnScrollListener(it) }
    }

    /**
     * State and itemDiffer are kept, so the first diff after a new attach compares against the
     * last rendered list.
     */
    fun detach() {
        recyclerView = null
        adapter = null
        scrollController = null
    }

    fun resetState() {
        awaitingInitialState = true
    }

    fun onScrollEvent(event: TransientEvent) {
        if (awaitingInitialState) {
            return
        }

        when (event) {
            is TimelineEvent.ScrollTo -> {
                scrollToDate(event.date, event.smoothScroll)
            }
        }
    }

    fun render(state: TimelineState) {
        if (!state.isInitialized) {
            return
        }

        // This must run before this.state is replaced, because the previous list is read from it.
        // A non-null scrollState wins over computed diffs. With diffing off and no scrollState,
        // diffResult is null.
        val diffResult = if (!diffEnabled || state.scrollState != null) {
            state.scrollState
        } else {
            itemDiffer?.calculateDiff(this.state.timelineList, state.timelineList)
        }

        this.state = state

        // The adapter update runs between lock and unlock of the scroll listener. Scroll enabling
        // is taken from the state's config on every render.
        scrollController?.lock()
        scrollController?.setScrollEnabled(state.configState.scrollEnabled)

        adapter?.submitList(state.timelineList, diffResult)

        scrollController?.unlock()

        val selectedDate = state.selectedDate
        // Only the first initialized render after attach or resetState scrolls, and it does so
        // without animation. Later renders leave the position alone.
        if (awaitingInitialState && selectedDate != null) {
            scrollToDate(selectedDate, false)
        }

        awaitingInitialState = false
    }

    fun setScrollEnabled(enabled: Boolean) {
        scrollController?.setScrollEnabled(enabled)
    }

    fun scrollToTop() = recyclerView?.z1()

    // Index of the date item nearest to the given date, at most startOffset days away, or -1
    private fun findClosestItemIndex(list: List<TimelineItem>, date: f_2, startOffset: Int): Int {
        var closestItemIndex = -1
        // Starting one above startOffset limits matches to items within startOffset days. With 15,
        // an item 16 days away is never chosen. Because the comparison is strict, a tie keeps the
        // earlier index.
        var closestDay = startOffset + 1

        list.forEachIndexed { idx, item ->
            if (item is TimelineItem.DateItem) {
                val days = abs(DateDiffs.daysBetween(date, item.dateValue).toInt())
                if (days == 0) {
                    // An exact day match ends the search at once.
                    return idx
                }

                if (days < closestDay) {
                    closestDay = days
                    closestItemIndex = idx
                }
            }
        }

        return closestItemIndex
    }

    private fun scrollToDate(date: f_2, smoothScroll: Boolean) {
        scrollController?.let { controller ->
            val index = findClosestItemIndex(state.timelineList, date, 15)
            if (index != -1) {
                controller.setItemVisible(index, smoothScroll)
            }

        }
    }

    /**
     * The index comes from the scroll listener's onMoveTo callback.
     */
    private fun dispatchMoveTo(index: Int) {
        dispatch(TimelineAction.UpdateScrollPosition(index))
    }

    private fun dispatchScroll(direction: TimelineDirection) {
        when (direction) {
            // Reaching the top edge requests the previous page, and reaching the bottom edge
            // requests the next.
            TimelineDirection.UP -> dispatch(WeekTimelineViewModel.TimelineAction.PreviousPageAction)
            TimelineDirection.DOWN -> dispatch(WeekTimelineViewModel.TimelineAction.NextPageAction)
        }
    }

    private fun onTagClicked(
        selectionCallback: NoteSelectionCallback,
        fragment: BaseRouteFragment,
        tag: MiniTag
    ) {
        // A tag tap navigates only while the selection callback reports no focus. Otherwise it is
        // dropped, as it also is when the fragment has no router.
        if (!selectionCallback.isFocused()) {
            fragment.router?.navigate(TagDetailRoute(tag.key))
        }
    }

    private fun navigateTo(
        selectionCallback: NoteSelectionCallback,
        fragment: BaseRouteFragment,
        route: Router
    ) {
        // Uses the same focus check as tag taps, for any route the adapter asks to open.
        if (!selectionCallback.isFocused()) {
            fragment.router?.navigate(route)
        }
    }
}
