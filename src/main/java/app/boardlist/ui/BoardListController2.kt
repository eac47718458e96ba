/*
 * Drives a board-list RecyclerView from a BoardState. render flattens the state into adapter rows
 * and fades the whole list in or out as showAll changes. Taps on rows come back through the
 * handlers passed to the adapter. Those handlers turn each tap into a BoardAction for dispatch, or
 * into a route navigation for project creation. The show_all view tag carries the flag between
 * renders.
 */
package app.boardlist.ui

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.sorting.Project as Board
import com.obnelor.reflog.features.board.BoardAction
import com.obnelor.reflog.features.board.BoardDialogs
import com.obnelor.reflog.features.board.BoardState
import com.obnelor.reflog.features.purchases.FreeTrialMessagePresenter as FreemiumMessageHelper
import com.obnelor.reflog.features.purchases.toDefaultRoute
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.routes.Route
import premium.PremiumFeature
import views.AnimationUtils
import views.ViewUtils

class BoardListController2(
        private val context: Context,
        private val recyclerView: RecyclerView,
        private val router: Route?,
        private val dispatch: (BoardAction) -> Unit
) {

    private val adapter = BoardListController(context, recyclerView, false, false, false,
            ::onAllClicked, ::onListClicked, ::onListsClicked, ::onCreateProjectClicked)

    init {
        // Seeds the show_all tag with false before any render binds it, so the stored flag starts
        // as false rather than unset.
        ViewUtils.setTag(recyclerView, "show_all", false)
    }

    private fun onShowAllDelta(view: RecyclerView, previous: Boolean?, current: Boolean?) {
        // Fades only on a real change, so repeated renders with the same flag do not restart an
        // animation.
        if (previous != current) {
            if (current == true) {
                AnimationUtils.fadeIn(view) { }
            } else {
                AnimationUtils.fadeOut(view) { }
            }
        }
    }

    private fun onAllClicked(all: Board) {
        dispatch.invoke(BoardAction.OpenBoard(all, "all"))
    }

    private fun onListClicked(list: Board) {
        // An archived list dispatches ToggleArchive at once; an active one opens the archive
        // sheet, and the item picked there is dispatched as SelectItem.
        if (list.isArchived) {
            dispatch.invoke(BoardAction.ToggleArchive(list))
        } else {
            BoardDialogs.showArchiveSheet(context, list, false, ::onItemClicked)
        }
    }

    private fun onItemClicked(item: Board) {
        dispatch.invoke(BoardAction.SelectItem(item))
    }

    private fun onListsClicked(lists: MutableList<Board>) {
        dispatch.invoke(BoardAction.ReorderLists(lists))
    }

    private fun onCreateProjectClicked() {
        // With no router the tap does nothing.
        router?.navigate(PurchaseFeatureUi.getDefaultFeatureRoute(PremiumFeature.CREATE_PROJECT))
    }

    fun render(state: BoardState, freemiumMessageHelper: FreemiumMessageHelper) {
        // When showAll is false the adapter keeps its previous rows, and only the tag binding
        // below runs.
        if (state.showAll) {
            val progressByList = state.progressByList

            if (progressByList != null) {
                val list = mutableListOf<Any>()

                // Row order is quota message, active boards, then a section header and archived
                // boards. For example, two active boards, one archived board and a shown quota
                // message give five rows: message, board, board, header, archived board.
                if (state.overQuota.isNotEmpty() && freemiumMessageHelper.shouldShowQuotaMessage()) {
                    list.add(FreeQuotaContent.create(context, freemiumMessageHelper, FreeQuotaContent.Source.BOARD, state.overQuota.size))
                }

                val boards = state.boards.map { BoardListWithProgress(it, progressByList[it.id], state.expandedIds.contains(it.id)) }
                // Archived rows carry no expanded flag.
                val archived = state.archivedBoards.map { BoardListWithProgress(it, progressByList[it.id]) }

                list.addAll(boards)

                if (archived.isNotEmpty()) {
                    list.add(SectionHeader)
                    list.addAll(archived)
                }

                adapter.setItems(list)
            } else {
                // Without progress data the list is emptied rather than showing boards without
                // progress.
                adapter.setItems(listOf())
            }
        }

        // Runs on every render, outside the showAll branch, so a switch to false still triggers
        // the fade-out.
        ViewUtils.bindTag(recyclerView, "show_all", state.showAll, ::onShowAllDelta)
    }

}
