/*
 * Connects a FabMenu and its anchor view to a TimelineViewModel so new timeline items can be
 * created. Setup fills the menu with task, note and bookmark actions and subscribes to view-model
 * state. A chosen action's id is parsed back into a TimelineActionType and dispatched with a
 * timestamp fetched at that moment, while a long press on the anchor dispatches a task.
 * Initialized states set the bookmark action's visibility from showBookmarks.
 */
package com.obnelor.reflog.features.timeline.actions

import android.view.View
import due.DueTimestamp
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.widgets.FabMenu
import com.obnelor.reflog.widgets.FabMenuAction as TitledIconItem

class FabMenuController(
    fragment: BaseRouteFragment,
    private val fabMenu: FabMenu,
    anchor: View,
    viewModel: TimelineViewModel,
    timestamp: () -> DueTimestamp
) {

    // Called every time the fab menu gets expanded.
    var onExpanded: () -> Unit = {
    }

    private val actionTypes = listOf<TimelineActionType>(
        TimelineActionType.TASK,
        TimelineActionType.NOTE,
        TimelineActionType.BOOKMARK
    )

    init {
        // Uses the fragment's viewLifecycleOwner, so the fragment's view must already exist when
        // this controller is constructed.
        viewModel.observe(fragment.viewLifecycleOwner) { onStateUpdate(it) }
        fabMenu.setActions(anchor, actionTypes.map { it.toFabMenuAction(fragment.requireContext()) })
        fabMenu.onAction = { onFabAction(viewModel, timestamp, it) }
        fabMenu.onExpanded = {
            onFabExpanded()
        }

        anchor.setOnLongClickListener {
            onLongPress(viewModel, timestamp, it)
        }
    }

    val isExpanded: Boolean
        get() = fabMenu.isExpanded()

    private fun onStateUpdate(state: TimelineActionState?) {
        if (state?.initialized == true) {
            openBookmarkAction(state)
        }
    }

    private fun onFabAction(viewModel: TimelineViewModel, timestamp: () -> DueTimestamp, item: TitledIconItem) {
        // Ids that parseType does not recognize are ignored, so nothing is dispatched.
        item.id.parseType()?.let {
            viewModel.dispatch(CreateNewItemAction.CreateNewItemFab(it, timestamp()))
        }
    }

    private fun onFabExpanded() {
        onExpanded()
    }

    private fun onLongPress(viewModel: TimelineViewModel, timestamp: () -> DueTimestamp, view: View): Boolean {
        viewModel.dispatch(CreateNewItemAction.CreateNewItemFab(TimelineActionType.TASK, timestamp()))
        // Returning true marks the long click as consumed by this listener.
        return true
    }

    private fun openBookmarkAction(state: TimelineActionState) {
        fabMenu.setItemVisible(TimelineActionType.BOOKMARK.toFabMenuAction(fabMenu.context), state.showBookmarks)
    }

    fun collapse() {
        fabMenu.collapse()
    }
}
