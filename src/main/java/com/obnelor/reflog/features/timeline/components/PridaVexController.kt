/*
 * Runs bulk selection mode on the timeline. bindSelection creates a selection helper over the
 * RecyclerView and adapter and routes its changes to renderSelection, which updates the bulk
 * options bar and reports the selection through onUpdate. Actions picked in the bar go through
 * applyBulkAction, which matches the selected ids against the view model's notes and hands the
 * matching notes to SelectionHandler. Before bindSelection and after release the helper is null,
 * and every public method then returns null or false.
 */
package com.obnelor.reflog.features.timeline.components

import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.obnelor.reflog.features.note.shared.NoteActionHandler as SelectionHandler
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.features.timeline.adapter.TimelineAdapter
import com.obnelor.reflog.features.timeline.adapter.TimelineItemDetailsLookup
import com.obnelor.reflog.features.timeline.adapter.TimelineSelectionPredicate
import com.obnelor.reflog.features.timeline.viewmodels.TimelineViewModel2 as TimelineViewModel
import com.obnelor.reflog.utils.d

import app.toolbar.AppToolbar

import pridavex.TaskAction as BulkAction
import bulk.SelectionPredicate
import bulk.BulkActionGroups
import bulk.BulkModeController
import bulk.PridaVexHelper

class PridaVexController(
    fragment: Fragment,
    private val viewModel: TimelineViewModel,
    bulkOptionsContainer: ViewGroup,
    viewsToHide: List<View>,
    toolbarHelper: AppToolbar,
    resetToolbar: () -> Unit,
    private val onUpdate: (Boolean, List<String>) -> Unit
) {

    private var selectionManager: PridaVexHelper? = null

    /**
     * Built while the object is constructed, so the fragment's view must already exist; otherwise
     * the !! throws.
     */
    private val bulkOptionsView = BulkModeController(
        context = fragment.requireContext(),
        root = fragment.view!!,
        bulkOptionsContainer = bulkOptionsContainer,
        viewsToHide = viewsToHide,
        toolbar = toolbarHelper,
        resetToolbar = resetToolbar,
        onBackNav = {
            selectionManager?.clearSelection()
        },
        onSelectAll = {
            selectionManager?.refreshAdapter()
        },
        onAction = { applyBulkAction(it) }
    )

    private var isSelecting = false

    init {
        // Initializers run in declaration order, so the bar already exists here, while
        // selectionController below does not yet.
        bulkOptionsView.setActions(BulkActionGroups.getDefaultActions())

        isSelecting = false
    }

    /**
     * Selection is cleared before each event from the handler reaches the view model.
     */
    private val selectionController = SelectionHandler(
        fragment = fragment,
        boardListProvider = { BoardRepository.getInstance().getActiveListModels() },
        dispatch = { event ->
            selectionManager?.clearSelection()
            viewModel.dispatch(event)
        }
    )

    private fun applyBulkAction(action: BulkAction) {
        // Nothing happens without a state, without a bound helper, or when none of the selected
        // ids belongs to a note.
        val state = viewModel.state
        val selectedIds = selectionManager?.getSelectedIds() ?: return
        val notes = state.notes.notes.filter { selectedIds.contains(it.id) }
        if (notes.isEmpty()) {
            return
        }

        selectionController.performAction(action, notes)
    }

    private fun renderSelection(selecting: Boolean, list: List<String>) {
        d { "render selection: $selecting - $list" }
        isSelecting = selecting
        bulkOptionsView.updateSelection(list.size, selecting)
        onUpdate(selecting, list)
    }

    /**
     * Returns the function that addListener gives back, unchanged, for the caller to hold.
     */
    fun bindSelection(recyclerView: RecyclerView, adapter: TimelineAdapter): () -> Unit {
        val selectionManager = PridaVexHelper(
            id = "timeline",
            recyclerView = recyclerView,
            adapter = adapter,
            predicate = TimelineSelectionPredicate(adapter) as SelectionPredicate<String>,
            lookup = TimelineItemDetailsLookup(recyclerView)
        )
        // Replaces any earlier helper, so later calls act on the most recent binding.
        this.selectionManager = selectionManager
        return selectionManager.addListener(::renderSelection)
    }

    fun closeSelection(): Unit? {
        return selectionManager?.clearSelection()
    }

    /**
     * Only drops the helper reference and does not call the function returned by bindSelection.
     */
    fun release() {
        selectionManager = null
    }

    fun isSelectionActive(): Boolean {
        return selectionManager?.hasSelection() ?: false
    }

    fun toggleItemById(id: String): Unit? {
        return selectionManager?.selectItem(id)
    }

    fun selectAll(): Unit? {
        return selectionManager?.enterSelectionMode()
    }
}
