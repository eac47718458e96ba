/*
 * Connects a timeline RecyclerView to a state-driven list. attach builds the layout manager,
 * adapter, item animator and overscroll listener, render pushes each loaded TimelineState into the
 * adapter, and every scroll request ends in the swipe lock's setPositionLocked. The last rendered
 * state is kept so that date scrolls can search its items and, when scroll animation is on, so a
 * new diff can be computed from the old list to the new one. needsInitialScroll makes the first
 * loaded render jump to the state's date without animation, and ScrollToDate events are ignored
 * until that render has happened.
 */
package com.obnelor.reflog.features.timeline.components

import androidx.recyclerview.widget.RecyclerView

import com.obnelor.reflog.base.BaseRouteFragment
import app.events.TransientEvent
import com.obnelor.reflog.features.note.shared.SelectionCallback
import com.obnelor.reflog.features.tags.detail.TagDetailRoute
import com.obnelor.reflog.features.timeline.TimelineItem
import com.obnelor.reflog.features.timeline.TimelineState
import com.obnelor.reflog.features.timeline.adapter.TimelineAdapter
import com.obnelor.reflog.features.timeline.utils.TimelineActionsHandler
import com.obnelor.reflog.features.timeline.utils.TimelineAnimationHelper
import com.obnelor.reflog.features.timeline.utils.TimelinePositionResolver
import com.obnelor.reflog.features.timeline.viewmodels.TimelineAction
import com.obnelor.reflog.features.timeline.viewmodels.TimelineActions
import com.obnelor.reflog.features.timeline.viewmodels.TimelineEvent
import com.obnelor.reflog.features.timeline.widget.OverscrollLayoutManager
import com.obnelor.reflog.features.timeline.widget.OverscrollScrollListener
import com.obnelor.reflog.features.timeline.widget.SwipeDirection
import com.obnelor.reflog.features.timeline.widget.TimelineSwipeLock

import java.time.LocalDate

import kotlin.math.abs

import animations.ListItemAnimator

import dates.differenceInDays

import app.ui.setVisible

internal class TimelineController(
    private val animateOnScroll: Boolean,
    private val dispatch: (TimelineAction) -> Unit
) {

    private var recyclerView: RecyclerView? = null

    private var adapter: TimelineAdapter? = null
    private var scrollController: TimelineSwipeLock? = null
    private var positionResolver: TimelinePositionResolver? = null

    private var state = TimelineState()

    /**
     * Set by attach and resetInitialScroll, and cleared at the end of every render whose state is
     * loaded.
     */
    private var needsInitialScroll = true

    fun attach(
        fragment: BaseRouteFragment,
        recyclerView: RecyclerView,
        actionsHandler: TimelineActionsHandler,
        selectionCallback: SelectionCallback,
        onEditOrderClicked: (TimelineItem) -> Unit
    ) {
        // A fresh attach, such as for a recreated view, needs the initial jump again.
        needsInitialScroll = true
        val context = fragment.requireContext()

        val layoutManager = OverscrollLayoutManager(context)
        recyclerView.layoutManager = layoutManager

        val adapter = TimelineAdapter(
            selectItem = actionsHandler::selectItem,
            setSelected = actionsHandler::selectItemLong,
            openTagDetail = { tag ->
                if (!selectionCallback.isSelecting()) {
                    fragment.route?.navigate(TagDetailRoute(tag.name))
                }
            },
            markAsDone = actionsHandler::updateTaskStatus,
            openRoute = {
                if (!selectionCallback.isSelecting()) {
                    fragment.route?.navigate(it)
                }
            },
            onEditOrderClicked = onEditOrderClicked
        )

        // Stable ids are turned on before the adapter is set on the RecyclerView, because
        // RecyclerView.Adapter rejects this change once observers are registered.
        adapter.setHasStableIds(true)
        recyclerView.adapter = adapter

        val itemAnimator = ListItemAnimator()
        recyclerView.itemAnimator = itemAnimator

        // The resolver exists only with animateOnScroll, which is the only case in which render
        // asks it for a diff.
        if (animateOnScroll) {
            positionResolver = TimelineAnimationHelper()
        }

        this.adapter = adapter
        this.recyclerView = recyclerView

        // Swipe directions become Scroll actions and a chosen position becomes PositionSelected,
        // both sent through dispatch.
        val scrollController = OverscrollScrollListener(
            recyclerView = recyclerView,
            positionSelected = { dispatch(TimelineActions.PositionSelected(it)) },
            scrollAction = {
                dispatch(
                    when (it) {
                        SwipeDirection.UP -> TimelineAction.Scroll.Up
                        SwipeDirection.DOWN -> TimelineAction.Scroll.Down
                    }
                )
            }
        )
        recyclerView.addOnScrollListener(scrollController)
        this.scrollController = scrollController
    }

    fun detach() {
        (scrollController as? OverscrollScrollListener)?.detach()
        recyclerView = null
        adapter = null
        scrollController = null
    }

    fun resetInitialScroll() {
        needsInitialScroll = true
    }

    fun handleEvent(event: TransientEvent) {
        when (event) {
            is TimelineEvent.ScrollToDate -> {
                // Requests that arrive before the first loaded render are dropped, because that
                // render scrolls to state.scrollToDate itself.
                if (!needsInitialScroll) {
                    scrollToDate(event.date, event.animate)
                }
            }
        }
    }

    fun render(state: TimelineState) {
        // Unloaded states change nothing: the previous state and needsInitialScroll are both kept.
        if (!state.isLoaded) {
            return
        }

        // The diff is computed from the previous this.state.items to the new items, so it must run
        // before the assignment below. If the resolver is missing, the diff is null.
        val diff = if (animateOnScroll && state.diffResult == null) {
            positionResolver?.calculateDiff(this.state.items, state.items)
        } else {
            state.diffResult
        }

        this.state = state

        // Swipe enablement is applied and the items are submitted between lock and unlock on the
        // swipe controller.
        scrollController?.lock()
        scrollController?.setSwipeEnabled(state.swipeEnabled.value)
        adapter?.submitItems(state.items, diff)
        scrollController?.unlock()

        if (needsInitialScroll) {
            state.scrollToDate?.let { scrollToDate(it, animate = false) }
        }

        // This is cleared even when the state has no date, so only the first loaded render ever
        // makes the initial jump.
        needsInitialScroll = false
    }

    fun setListVisible(visible: Boolean) {
        recyclerView?.setVisible(visible)
    }

    fun scrollToTop(): Unit? {
        return recyclerView?.z1()
    }

    private fun scrollToDate(date: LocalDate, animate: Boolean) {
        // Before attach or after detach there is no listener, and the scroll is skipped.
        val controller = scrollController ?: return
        val position = findClosestDatePosition(state.items, date, 15)
        // -1 means no date header lies within the 15-day threshold, so the list stays where it is.
        if (position != -1) {
            controller.setPositionLocked(position, animate)
        }
    }

    /**
     * Returns the index of the first DateItem whose date equals the target. Otherwise it returns
     * the nearest DateItem at most threshold days away, or -1. Because the comparison is strict,
     * ties keep the earlier index. Example with threshold 15: headers 20 and 10 days away give the
     * index of the 10-day header, and headers only 16 or more days away give -1.
     */
    private fun findClosestDatePosition(list: List<TimelineItem>, date: LocalDate, threshold: Int): Int {
        val match = threshold + 1
        var min = match
        var position = -1

        list.forEachIndexed { index, timelineItem ->
            if (timelineItem is TimelineItem.DateItem) {
                // abs makes headers before and after the target count the same.
                val distance = abs(date.differenceInDays(timelineItem.date).toInt())
                if (distance == 0) {
                    return index
                } else if (distance < min) {
                    min = distance
                    position = index
                }
            }
        }

        return position
    }
}
