/*
 * Wires a FabMenu of task, note and bookmark actions to an ActionsViewModel for one fragment. All
 * of the setup happens at construction. It observes state on the fragment's view lifecycle, shows
 * the menu at the anchor, and installs the action, expand and long-click handlers. The action and
 * long-click handlers dispatch a StartSplash event stamped with a fresh timestamp.
 */
package com.obnelor.reflog.features.timeline.actions

import android.view.View
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.widgets.FabMenu
import com.obnelor.reflog.widgets.FabMenuAction
import datetime.DueDate

class FabActionsController(fragment: BaseRouteFragment, private val fabMenu: FabMenu, anchor: View, viewModel: ActionsViewModel, timestamp: () -> DueDate) {

    private val actionTypes = listOf(TimelineItemType.TASK, TimelineItemType.NOTE, TimelineItemType.BOOKMARK)

    /**
     * Runs whenever the menu reports it expanded. It does nothing until the owner assigns it,
     * which can happen after construction because the handler reads this property at call time.
     */
    var onExpanded: () -> Unit = {}

    init {
        viewModel.observe(fragment.viewLifecycleOwner) {
            handleState(it)
        }

        fabMenu.show(anchor, actionTypes)
        fabMenu.setOnAction {
            handleFabAction(viewModel, timestamp, it)
        }

        fabMenu.setOnExpanded {
            handleExpanded()
        }

        anchor.setOnLongClickListener {
            handleLongClick(viewModel, timestamp, it)
        }
    }

    fun isExpanded() = fabMenu.isExpanded()

    fun collapse() {
        fabMenu.collapse()
    }

    private fun handleState(state: ActionsState?) {
        // A null state, or one that cannot add a bookmark, leaves the menu unchanged.
        if (state?.canAddBookmark() == true) {
            addBookmark(state)
        }
    }

    private fun addBookmark(state: ActionsState) {
        fabMenu.addItem(TimelineItemType.BOOKMARK, state.bookmarkId())
    }

    private fun handleFabAction(viewModel: ActionsViewModel, timestamp: () -> DueDate, action: FabMenuAction) {
        // If the action id has no item-type mapping, the method returns before dispatching and the
        // tap does nothing. The timestamp is evaluated only once a type is found, since arguments
        // are evaluated left to right.
        viewModel.dispatch(ActionsEvent.StartSplash(action.id.itemTypeMapping() ?: return, timestamp()))
    }

    private fun handleExpanded() {
        onExpanded()
    }

    private fun handleLongClick(viewModel: ActionsViewModel, timestamp: () -> DueDate, it: View): Boolean {
        // A long press on the anchor skips the menu and starts a task directly. Returning true
        // consumes the press, so no click follows it.
        viewModel.dispatch(ActionsEvent.StartSplash(TimelineItemType.TASK, timestamp()))
        return true
    }
}
