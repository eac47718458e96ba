/*
 * Connects the timeline's floating action menu to TimelineViewModel. Taps on the task, note or
 * bookmark items and long-presses on the anchor become CreateNewItemFab dispatches. The observed
 * state controls whether the bookmark item is shown.
 */
package com.obnelor.reflog.features.timeline.actions

import android.view.View
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.widgets.FabMenu
import due.DueTimestamp

class TimelineFabController(fragment: BaseRouteFragment,
                            private val fabMenu: FabMenu,
                            anchor: View,
                            viewModel: TimelineViewModel,
                            timestamp: () -> DueTimestamp?) {

    /**
     * Runs each time the menu expands, and does nothing until the owner assigns it.
     */
    var collapseAction: () -> Unit = {}

    init {
        // Observation is tied to the fragment's view lifecycle, so the fragment's view must exist
        // when this controller is constructed.
        viewModel.observe(fragment.viewLifecycleOwner, this::handleState)

        fabMenu.setActions(anchor, listOf(TimelineActionType.TASK,
                TimelineActionType.NOTE,
                TimelineActionType.BOOKMARK))

        fabMenu.onAction = { action ->
            val item = fromId(action.id)

            if (item != null) {
                viewModel.dispatch(CreateNewItemAction.CreateNewItemFab(item, timestamp()))
            }
        }
        fabMenu.onExpanded = {
            collapseAction()
        }

        // A long-press bypasses the menu and requests a task directly; returning true consumes the
        // event.
        anchor.setOnLongClickListener {
            viewModel.dispatch(CreateNewItemAction.CreateNewItemFab(TimelineActionType.TASK, timestamp()))
            true
        }
    }

    private fun handleState(state: TimelineActionState?) {
        state ?: return

        if (!state.initialized) {
            return
        }

        updateBookmarks(state)
    }

    private fun updateBookmarks(state: TimelineActionState) {
        fabMenu.setItemVisible(TimelineActionType.BOOKMARK, state.showBookmarks)
    }

    val isExpanded: Boolean
        get() = fabMenu.isExpanded()

    fun close() {
        fabMenu.toggle()
    }
}
