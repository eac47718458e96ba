/*
 * Drives the board's horizontal or vertical strip of list chips from a BoardState. render turns
 * the state into a flat item list: one AllBoardLists chip first, then a ListName chip per active
 * list, then a CreateBoardList chip. BinderAdapter picks a binder by item class, and each binder
 * wires clicks back out through dispatch, onAddNew or showDetails. The previous state is kept
 * between render calls so that the strip scrolls only when the current list id changes.
 */
package app.board.view

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mapping.IdParsing
import app.sorting.Project
import app.tagcolors.TagColorStyler
import app.ui.DrawableUtils
import app.ui.OrientationUtils
import app.ui.dpToPxView
import app.ui.resolveThemeAttr
import app.ui.setDrawableTint
import app.ui.setVisible
import binding.BinderAdapter
import binding.BinderFactory
import com.obnelor.reflog.R
import com.obnelor.reflog.features.board.BoardAction
import com.obnelor.reflog.features.board.BoardState
import com.obnelor.reflog.utils.followItem
import com.obnelor.reflog.utils.insert
import com.obnelor.reflog.utils.negativeAsNull

class BoardListsAdapter(
    context: Context,
    private val recyclerView: RecyclerView,
    private val dispatch: Function1<BoardAction, Unit>,
    private val onAddNew: () -> Unit,
    private val showDetails: Function1<Project, Unit>
) {

    /**
     * Fallback chip colour, used when IdParsing.colorOf gives no colour for a list.
     */
    private val defaultColor = context.resolveThemeAttr(R.attr.defaultListColor)
    private val colorHelper = TagColorStyler(context)

    private val adapter: BinderAdapter

    /**
     * State from the previous render call; null until the first one. scrollToSelected reads it to
     * tell whether the selection moved.
     */
    private var lastState: BoardState? = null

    init {
        // The scroll axis follows OrientationUtils, and stacking is never reversed.
        val direction = if (OrientationUtils.isVertical(context)) LinearLayoutManager.VERTICAL else LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = LinearLayoutManager(context, direction, false)
        // One binder per chip type, matched by item class and inflated from its layout. Each
        // lambda casts list[index] to the class it was registered for.
        adapter = BinderAdapter(listOf(
            BinderFactory.createBinderWithoutCreate(
                viewType = R.layout.board_list_name_chip,
                clazz = ListName::class) { view, list, index ->
                bindListNameItem(view, list[index] as ListName)

            },

            BinderFactory.createBinderWithoutCreate(
                viewType = R.layout.board_create_list_chip,
                clazz = CreateBoardList::class) { view, list, index ->
                bindCreateBoardList(view, list[index] as CreateBoardList)
            },

            BinderFactory.createBinderWithoutCreate(
                viewType = R.layout.board_all_lists_chip,
                clazz = AllBoardLists::class) { view, list, index ->
                bindAllListsItem(view, list[index] as AllBoardLists)

            }
        ))
        recyclerView.adapter = adapter
    }

    private fun bindCreateBoardList(boundView: View, item: CreateBoardList) {
        (boundView as TextView).bindCreateBoardView(item)
    }

    private fun bindListNameItem(boundView: View, item: ListName) {
        (boundView as TextView).bindListNameView(item)
    }

    private fun bindAllListsItem(boundView: View, item: AllBoardLists) {
        boundView.bindAllListsView(item)
    }

    /**
     * The item is unused; every CreateBoardList chip only forwards a tap to onAddNew.
     */
    private fun TextView.bindCreateBoardView(item: CreateBoardList) {
        setOnClickListener {
            onCreateBoardClick(it)
        }
    }

    private fun onCreateBoardClick(view: View) {
        onAddNew()
    }

    private fun TextView.bindListNameView(item: ListName) {
        // Selected chips are filled with the tag colour and use a contrasting text colour from
        // TagColorStyler. Unselected chips get a 2dp stroke, and their text is drawn in the tag
        // colour itself.
        val tagColor = IdParsing.colorOf(item.list) ?: defaultColor

        val contentColor = if (item.selected) {
            colorHelper.textColorFor(tagColor)
        } else {
            tagColor
        }

        if (item.selected) {
            setBackgroundResource(R.drawable.filter_chip_selected_bg)
            background?.let {
                DrawableUtils.setDrawableColor(it, tagColor)
            }
        } else {
            setBackgroundResource(R.drawable.filter_chip_unselected_bg)
            background?.let {
                DrawableUtils.setDrawableStroke(it, dpToPxView(2), tagColor)
            }
        }

        text = item.list.name
        setTextColor(contentColor)
        // Only locked lists show the archived icon, in the end slot. Passing 0 clears any icon
        // left over from a recycled view.
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, if (item.isLocked) { R.drawable.ic_archived_18dp } else { 0 }, 0)

        // Tints the end icon to match the text colour.
        setDrawableTint(contentColor)

        setOnClickListener {
            onListNameClick(item, it)
        }

        // isSelected is set in a posted runnable, so it is applied on a later turn of the UI
        // thread rather than during binding.
        post {
            updateSelectedState(this, item)
        }
    }

    /**
     * The first tap selects the list, tagged with the source "header". A tap on a chip that is
     * already selected opens that project's details instead.
     */
    private fun onListNameClick(list: ListName, view: View) {
        if (!list.selected) {
            dispatch(BoardAction.SelectList(list.list, "header"))
        } else {
            showDetails(list.list)
        }
    }

    private fun updateSelectedState(view: TextView, list: ListName) {
        view.isSelected = list.selected
    }

    private fun View.bindAllListsView(item: AllBoardLists) {
        isSelected = item.selected
        setOnClickListener { onAllListsClick(item, it) }
    }

    /**
     * The "all lists" chip toggles: when off it turns show-all on, and when on it exits selection.
     */
    private fun onAllListsClick(item: AllBoardLists, view: View) {
        if (!item.selected) {
            dispatch(BoardAction.SetShowAll())
        } else {
            dispatch(BoardAction.ExitSelection)
        }
    }

    /**
     * Nothing happens unless currentListId differs from the previous state. On the first render,
     * oldState is null, so a null current id causes no scroll.
     */
    private fun scrollToSelected(oldState: BoardState?, newState: BoardState) {
        if (oldState?.currentListId != newState.currentListId) {
            var position: Int? = null

            newState.currentListId?.let { id ->
                adapter.indexOfFirst {
                    it is ListName && it.list.id == id
                }.negativeAsNull()?.let {
                    position = it
                }
            }

            // If no ListName chip has the current id, or no list is selected, the strip follows
            // position 0, which is the AllBoardLists chip.
            if (position != null) {
                recyclerView.followItem(position!!)

            } else {
                recyclerView.followItem(0)
            }
        }
    }

    fun render(state: BoardState) {
        // For example, three active lists give five items: All, list0, list1, list2, Create. The
        // list at activeLists index 1 therefore sits at adapter position 2.
        adapter.setItems(state.activeLists.map { ListName(it, state.currentListId == it.id, state.lockedIds.contains(it.id)) }
            .insert(AllBoardLists(state.showAllMode), 0)
            .plus(CreateBoardList))

        // The strip is hidden when there are no active lists, even though the All and Create chips
        // are still built.
        recyclerView.setVisible(state.activeLists.isNotEmpty())

        // Must run before lastState is overwritten, because it compares the old selection with the
        // new one.
        scrollToSelected(lastState, state)
        lastState = state
    }

    fun setListsVisible(visible: Boolean) {
        recyclerView.setVisible(visible)
    }
}
