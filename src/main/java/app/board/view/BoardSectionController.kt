/*
 * Turns BoardState into rows for a ListsAdapter on the given RecyclerView, and turns row
 * interactions back into BoardAction values passed to dispatch. render is the entry point. While
 * show-all mode is on, it rebuilds the rows from the state's progress map. On every call, it binds
 * the show-all flag to the RecyclerView's "show_all" tag, whose changes expand or collapse the
 * view.
 */
package app.board.view

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.premium.Feature
import app.ui.bindTagValue
import app.ui.collapseVertically
import app.ui.expandVertically
import app.ui.putTagValue
import com.obnelor.reflog.features.board.BoardAction
import com.obnelor.reflog.features.board.BoardDialogs
import com.obnelor.reflog.features.board.BoardState
import com.obnelor.reflog.features.purchases.FreeTrialMessagePresenter as FreemiumMessageHelper
import com.obnelor.reflog.features.purchases.createDefaultRoute
import com.obnelor.reflog.features.purchases.widgets.FreemiumWidgets
import com.obnelor.routes.Router

class BoardSectionController(
    private val context: Context,
    private val recyclerView: RecyclerView,
    private val navigator: Router?,
    private val dispatch: (BoardAction) -> Unit
) {

    /**
     * Each adapter callback either dispatches an action or opens UI; the controller keeps no list
     * state of its own. An archived list is unarchived at once. Any other list goes through the
     * archive sheet and is archived only when the sheet calls onDone. The info button navigates
     * only when a navigator was supplied.
     */
    private val adapter = ListsAdapter(
        context = context,
        recyclerView = recyclerView,
        alwaysShowDragIcon = false,
        allFilter = { list -> dispatch(BoardAction.SelectList(list, "all")) },
        onItemClicked = { list ->
            if (list.isArchived) {
                dispatch(BoardAction.UnarchiveList(list))
            } else {
                BoardDialogs.showArchiveSheet(
                    context = context,
                    list = list,
                    presetFilters = false,
                    onDone = {
                        dispatch(BoardAction.ArchiveList(it))
                    }
                )
            }
        },
        onOrderChanged = { lists -> dispatch(BoardAction.UpdateListOrder(lists)) },
        onInfoClicked = { navigator?.navigate(createDefaultRoute(Feature.CREATE_PROJECT)) }
    )

    init {
        // Seeds the show_all tag with false before any render binds state.showAllMode to the same
        // key.
        recyclerView.putTagValue("show_all", false)
    }

    /**
     * Reacts only to a real change: equal values, including two nulls, do nothing. true expands
     * the view; false or null collapses it.
     */
    private fun onShowAllDelta(view: RecyclerView, old: Boolean?, new: Boolean?) {
        if (old == new) {
            return
        }

        if (new == true) {
            view.expandVertically(
                onFinished = {}
            )
        } else {
            view.collapseVertically(
                onFinished = {}
            )
        }
    }

    fun render(state: BoardState, freemiumMessageHelper: FreemiumMessageHelper) {
        // When showAllMode is off, the adapter is left untouched and only the tag binding below
        // runs.
        if (state.showAllMode) {
            val listProgress = state.listProgress
            if (listProgress != null) {
                val newItems = ArrayList<Any>()

                // The freemium widget leads the rows only when the board has at least one list,
                // and it is given the list count, e.g. 3 for a listMap with three entries.
                if (state.listMap.isNotEmpty() && freemiumMessageHelper.shouldShowMessage()) {
                    newItems.add(FreemiumWidgets.createWidget(context, freemiumMessageHelper, FreemiumWidgets.Companion.FreemiumWidgetType.BOARD, state.listMap.size))
                }

                val activeLists = ArrayList<BoardListWithProgress>()
                state.activeLists.forEach {
                    // Details are looked up by list id and may be null for an id absent from
                    // listProgress. Only active lists get a lock flag from lockedIds.
                    activeLists.add(BoardListWithProgress(
                        list = it,
                        details = listProgress[it.id],
                        isLocked = it.id in state.lockedIds
                    ))
                }

                val completedLists = ArrayList<BoardListWithProgress>()
                state.completedLists.forEach {
                    completedLists.add(BoardListWithProgress(
                        list = it,
                        details = listProgress[it.id]
                    ))
                }

                newItems.addAll(activeLists)
                // Completed lists are shown after a separator row
                if (completedLists.isNotEmpty()) {
                    // AddTaskViewHolder is added as a value rather than a list. It is skipped when
                    // no list is completed, so an all-active board shows no separator.
                    newItems.add(AddTaskViewHolder)
                    newItems.addAll(completedLists)
                }

                adapter.submitItems(newItems)
            } else {
                adapter.submitItems(emptyList())
            }
        }

        // Runs on every render regardless of mode, so turning showAllMode off still collapses the
        // view even though the rows are not rebuilt.
        recyclerView.bindTagValue("show_all", state.showAllMode, ::onShowAllDelta)
    }
}
