/*
 * Base for search pages that list notes and let the user multi-select them for bulk actions. Init
 * puts a NotesAdapter on the inherited recycler view, using a two-column grid in landscape and a
 * divided list in portrait. It connects a PridaVexHelper selection tracker to a BulkModeController
 * that owns the toolbar and fab. Every selection change comes back through renderSelection, which
 * reports mode switches to the SearchCallback and pushes the list below the toolbar. A chosen bulk
 * action goes to SearchCallback.onSearch with the selected ids, and the selection is then cleared.
 */
package com.obnelor.reflog.features.search

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.tags.MiniTag
import app.toolbar.AppToolbar
import app.ui.bindTagSimple
import app.ui.dpToPxView
import app.ui.findTypedView
import app.ui.isLandscape
import app.ui.setVisible
import pridavex.BulkActionSets
import bulk.BulkModeController
import pridavex.PridaVexHelper
import pridavex.TaskAction
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.shared.ListHeaderItem
import com.obnelor.reflog.features.note.shared.ListTask
import com.obnelor.reflog.features.note.shared.NoteSelectionPredicate
import com.obnelor.reflog.features.note.shared.NoteTextInput
import com.obnelor.reflog.features.note.shared.NotesAdapter
import com.obnelor.reflog.features.note.shared.NotesCallback
import com.google.android.material.floatingactionbutton.FloatingActionButton

abstract class SelectableSearchHolder(view: ViewGroup, data: SearchStateData, private val bulkCallback: SearchCallback, callback: NotesCallback): SearchResultsHolder(view, data) {

    /**
     * Built with this before init runs; it reaches pridaVexHelper only when the adapter calls
     * canSelectItem, after construction.
     */
    private val delegate = SearchCallbackDelegate(callback, this)

    protected val adapter: NotesAdapter
    protected val layoutManager: LinearLayoutManager

    private val fab: FloatingActionButton
    private val fabBaseBottomMargin: Int
    private val pridaVexHelper: PridaVexHelper
    private val bulkOptionsContainer: ViewGroup
    private val appToolbar: AppToolbar
    private val bulkModeController: BulkModeController

    /**
     * Last mode flag seen by renderSelection: it detects on/off transitions, and while it is true,
     * showEmptyState leaves the fab's visibility alone.
     */
    private var selectionActive = false

    init {
        // The adapter's NoteTextInput hook: setText toggles the given id in the selection and
        // isFocused reports whether anything is selected. pridaVexHelper is read at call time, so
        // neither may run before init finishes.
        val addToSelection = object: NoteTextInput {
            override fun setText(id: String) {
                pridaVexHelper.toggleSelection(id)
            }

            override fun isFocused(): Boolean {
                return pridaVexHelper.hasSelection()
            }

        }

        adapter = NotesAdapter(delegate, addToSelection)

        layoutManager = if (view.isLandscape()) {
            GridLayoutManager(view.context, 2).apply {
                setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
                    override fun getSpanSize(pos: Int): Int {
                        // Headers span both columns, while tasks and unknown or missing items take
                        // one. For example, a header at 0 and tasks at 1 and 2 give a full-width
                        // row followed by one row of two.
                        val item = adapter.getItem(pos) ?: return 1

                        return if (item is ListTask) {
                            1
                        } else if (item is ListHeaderItem) {
                            2
                        } else {
                            1
                        }
                    }
                })

            }
        } else {
            LinearLayoutManager(view.context)
        }

        adapter.setHasStableIds(true)

        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        fab = view.findViewById(R.id.fab)
        // Read from the inflated layout before anything moves the fab, so showEmptyState can
        // restore it after TAG mode raised it.
        fabBaseBottomMargin = (fab.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        val identifier = NoteSelectionPredicate(adapter)
        pridaVexHelper = PridaVexHelper("search_tasks", recyclerView, adapter.asActionHandler(), identifier.asSelectionPredicate())

        bulkOptionsContainer = view.findViewById(R.id.bulk_options_container)
        appToolbar = AppToolbar(bulkOptionsContainer)
        // Hidden until renderSelection reports an active selection.
        setVisible(bulkOptionsContainer, false)

        bulkModeController = BulkModeController(view.context, view, view.findTypedView(R.id.layout_container), listOf(fab),
                appToolbar, {
            setVisible(bulkOptionsContainer, false)
        }, {
            pridaVexHelper.clearSelection()
        }, {
            pridaVexHelper.notifyAdapter()
        }, {
            onActionClick(it)
        })

        bulkModeController.setActions(BulkActionSets.priorityAndPinActions())

        selectionActive = false
        setVisible(fab, true)
        // The fab acts as select-all for the current results.
        fab.setOnClickListener {
            pridaVexHelper.selectAll()
        }

        // Registered last, once bulkModeController and selectionActive are set, because
        // renderSelection uses both.
        pridaVexHelper.addListener(this::renderSelection)

        // Dividers go only on the portrait list, not on the landscape grid.
        if (!view.isLandscape()) {
            NotesAdapter.addDivider(recyclerView)
        }
    }

    /**
     * Runs on every selection change. bulkCallback hears only transitions, for example false to
     * true when the first note is picked, along with whether this page is a SearchBulkViewHolder.
     * Here the toolbar container is only shown; hiding it is the BulkModeController's first
     * lambda.
     */
    private fun renderSelection(active: Boolean, selectedIds: Collection<String>) {
        if (selectionActive != active) {
            bulkCallback.onFilterChanged(active, this is SearchBulkViewHolder)
        }

        selectionActive = active

        bulkModeController.updateSelection(selectedIds.size, active)
        if (active) {
            setVisible(bulkOptionsContainer, true)
        }

        recyclerView.bindTagSimple("selected", active) {
            // set margin to make space for the toolbar
            recyclerView.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                val px = if (active) recyclerView.dpToPxView(56) else 0
                topMargin = px
            }
        }
    }

    private fun onActionClick(action: TaskAction) {
        val isBoardSelection = this is SearchBulkViewHolder
        // The ids are read before clearSelection, so the callback gets the selection the action
        // was chosen for.
        bulkCallback.onSearch(action, isBoardSelection, pridaVexHelper.getSelectedIds())
        pridaVexHelper.clearSelection()
    }

    override fun showEmptyState(isEmpty: Boolean, state: SearchState) {
        super.showEmptyState(isEmpty, state)
        // While selecting, fab visibility is left alone; otherwise the fab shows only when there
        // are results.
        if (!selectionActive) {
            setVisible(fab, !isEmpty)
        }

        fab.bindTagSimple("mode", state.mode) {
            // Only TAG mode raises the fab by 96dp. Other modes restore the original margin.
            fab.updateLayoutParams<FrameLayout.LayoutParams> {
                bottomMargin = if (state.mode == SearchFilterType.TAG) fab.dpToPxView(96) else fabBaseBottomMargin
            }
        }
    }

    // Forwards to the given callback; members not overridden here keep the interface defaults.
    class SearchCallbackDelegate(private val callback: NotesCallback, private val holder: SelectableSearchHolder): NotesCallback {
        override fun onTagClicked(tag: MiniTag) {
            callback.onTagClicked(tag)
        }

        override fun canSelectItem(note: ListTask): Boolean {
            // Toggles the note's selection as a side effect and always returns true, so every note
            // is treated as selectable.
            holder.pridaVexHelper.toggleSelection(note.id)
            return true
        }

        override fun onItemClick(note: ListTask) {
            callback.onItemClick(note)
        }

        override fun onItemSelectionChanged(task: ListTask, done: Boolean) {
            callback.onItemSelectionChanged(task, done)
        }
    }

}
