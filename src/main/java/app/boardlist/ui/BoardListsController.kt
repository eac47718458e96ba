/*
 * Drives the strip of list tabs shown with the board. render turns BoardState into adapter rows:
 * an all-lists toggle first, one ListName per board, and a create row last. Each row's binder
 * turns taps into BoardAction dispatches or into the onAddNew and showDetails callbacks. The
 * previous state is kept so the strip scrolls only when the selected list changes.
 */
package app.boardlist.ui

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import colors.ItemColorProvider
import com.obnelor.reflog.AppIcons
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.Layouts
import com.obnelor.reflog.features.board.BoardAction
import com.obnelor.reflog.features.board.BoardState
import com.obnelor.reflog.utils.followItem
import com.obnelor.reflog.utils.insert
import com.obnelor.reflog.utils.negativeAsNull
import common.ColorUtils
import common.dp
import common.isHorizontal
import common.setDrawableTint
import common.setStroke
import app.ui.setVisible
import common.tint
import models.Board
import theme.TagColorResolver
import ui.binding.BinderAdapter
import ui.binding.BinderFactory

class BoardListsController(
        context: Context,
        private val recyclerView: RecyclerView,
        private val dispatch: (BoardAction) -> Unit,
        private val onAddNew: () -> Unit,
        private val showDetails: (Board) -> Unit
) {

    /**
     * Fallback colour for boards that ItemColorProvider gives no colour for.
     */
    private val defaultColor: Int = ColorUtils.getColor(context, AppIcons.defaultListColor)
    private val colorHelper = TagColorResolver(context)
    /**
     * Previous rendered state, compared in followSelectedItem; null before the first render.
     */
    private var lastState: BoardState? = null

    private val adapter= BinderAdapter(listOf(
            BinderFactory.createBindOnly(Layouts.listNameRow, ListName::class) { view, items, position ->
                val item = items[position] as ListName
                val textView = view as TextView
                val color = ItemColorProvider.colorFor(item.board) ?: defaultColor
                // Selected tabs draw their text in resolveTint of the list colour over a
                // background filled with that colour. Unselected tabs use the plain colour for the
                // text and a 2dp outline.
                val textColor = if (item.isSelected) {
                    colorHelper.resolveTint(color)
                } else {
                    color
                }

                if (item.isSelected) {
                    textView.setBackgroundResource(DrawableResources.listBackground)
                    textView.background?.tint(color)
                } else {
                    textView.setBackgroundResource(DrawableResources.listBackgroundSelected)
                    textView.background?.setStroke(textView.dp(2), color)
                }

                textView.text = item.board.name
                textView.setTextColor(textColor)
                // Boards in state.expandedIds show selectedIcon at the end, and 0 clears it; the
                // text tint is then applied to the drawable too.
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (item.isPinned) DrawableResources.selectedIcon else 0, 0)

                textView.setDrawableTint(textColor)
                // A tap on an unselected tab selects it with source "header"; a tap on the
                // selected tab opens its details.
                textView.setOnClickListener {
                    if (!item.isSelected) {
                        dispatch.invoke(BoardAction.SelectList(item.board, "header"))
                    } else {
                        showDetails.invoke(item.board)
                    }
                }
                // isSelected is set in a posted runnable, so it takes effect only after this bind
                // call returns.
                textView.post { updateSelection(textView, item) }
            },
            BinderFactory.createBindOnly(Layouts.createBoardRow, CreateBoardList::class) { view, _, _ ->
                (view as TextView).setOnClickListener { onAddNew.invoke() }
            },
            BinderFactory.createBindOnly(Layouts.allListsRow, AllBoardLists::class) { view, items, position ->
               val item = items[position] as AllBoardLists
               // The toggle row looks selected while all lists are expanded. Tapping it while
               // collapsed expands; tapping it while expanded dispatches ToggleAllLists.
               view.isSelected = item.isExpanded
               view.setOnClickListener {
                   if (!item.isExpanded) {
                       dispatch.invoke(BoardAction.SetAllListsExpanded())
                   } else {
                       dispatch.invoke(BoardAction.ToggleAllLists)
                   }
                }
            }
    ))

    private fun updateSelection(view: TextView, item: ListName) {
        view.isSelected = item.isSelected
    }

    init {
        // Orientation is the inverse of isHorizontal: a horizontal context gets a vertical list,
        // otherwise a horizontal strip.
        recyclerView.layoutManager = LinearLayoutManager(context, if (context.isHorizontal) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    // Scrolls to the selected list when the selection changes, or to the start if it is not found.
    private fun followSelectedItem(lastState: BoardState?, state: BoardState) {
        // On the first render lastState is null, so the strip scrolls only if a list is already
        // selected.
        if (lastState?.selectedListId != state.selectedListId) {

            val selection = state.selectedListId
            val index = if (selection == null) {
                null
            } else {
                // Positions count the toggle row as 0, so the third board sits at 3. A null result
                // from negativeAsNull falls back to position 0.
                adapter
                        .indexOfFirstItem { it is ListName && it.board.id == selection }
                        .negativeAsNull()
            }

            followItem(recyclerView, index ?: 0)
        }
    }

    fun render(state: BoardState) {
        val items = state.boards.map {
            ListName(board = it, isSelected = state.selectedListId == it.id, isPinned = state.expandedIds.contains(it.id))
        }

        val content = items
                .insert(AllBoardLists(state.allListsExpanded), 0).plus(CreateBoardList)

        adapter.setItems(content)

        // The strip is hidden when there are no boards, even though the toggle and create rows are
        // still set.
        recyclerView.setVisible(state.boards.isNotEmpty())
        followSelectedItem(lastState, state)
        lastState = state
    }

    /**
     * Visibility set here lasts only until the next render, which sets it again from state.boards.
     */
    fun setVisible(show: Boolean) {
        recyclerView.setVisible(show)
    }
}
