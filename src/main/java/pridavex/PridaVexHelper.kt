/*
 * Wraps a SelectionTracker with string keys for one RecyclerView and ties it to a
 * SelectionPredicate and a SelectionTouchListener. The predicate's enabled flag controls whether
 * keys can change state, and the touch listener's flag controls whether touches produce item
 * details. Both are switched on when selection starts or is restored. Each selection change is
 * passed to registered listeners with the selected ids, minus any empty id. The state is saved and
 * restored through a Bundle under a key built from selectionId.
 */
package pridavex

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy

class PridaVexHelper(
        private val selectionId: String,
        recyclerView: RecyclerView,
        private val adapter: ActionHandler,
        private val predicate: SelectionPredicate<String> = AllowAllPredicate(),
        private val lookup: SelectionTouchListener = AdapterSelectionTouchListener(recyclerView)
) {

    /**
     * Each listener gets whether anything is selected and the non-empty selected ids.
     */
    private val listeners = mutableListOf<(Boolean, Collection<String>) -> Unit>()

    /**
     * The adapter supplies the key provider and the touch listener supplies item details, with
     * string storage so the selection can go into a Bundle.
     */
    private val selectionTracker = SelectionTracker.Builder(
            selectionId,
            recyclerView,
            adapter.getTaskSource(),
            lookup,
            StorageStrategy.createStringStorage()
    )
            .withSelectionPredicate(predicate)
            .build()
            .also {
                it.addObserver(object : SelectionTracker.SelectionObserver<String>() {
                    override fun onSelectionChanged() {
                        val hasSelection = hasSelection()
                        // Touch lookups stay on only while something is selected, so they turn off
                        // again once the selection empties.
                        lookup.setSelectionEnabled(hasSelection)
                        // Empty ids are removed, so the empty key that selectAll selects never
                        // reaches listeners.
                        listeners.forEach { it(hasSelection, getSelectedIds().filter { it.isNotEmpty() }) }
                    }

                    override fun onSelectionRestored() {
                        val hasSelection = hasSelection()
                        lookup.setSelectionEnabled(hasSelection)
                        listeners.forEach { it(hasSelection, getSelectedIds().filter { it.isNotEmpty() }) }
                    }
                })
            }

    private fun removeListener(onChanged: (Boolean, Collection<String>) -> Unit) {
        listeners.remove(onChanged)
    }

    init {
        // Gives the adapter the tracker before any listener or touch can run.
        adapter.setConfig(selectionTracker)

        if (selectionTracker.hasSelection()) {
            lookup.setSelectionEnabled(true)
        }
    }

    /**
     * Disabling the predicate afterwards blocks further key changes until toggleSelection,
     * selectAll or restoreState enables it again.
     */
    fun clearSelection() {
        selectionTracker.clearSelection()
        predicate.setEnabled(false)
    }

    fun hasSelection(): Boolean {
        return !selectionTracker.selection.isEmpty
    }

    fun addListener(onChanged: (Boolean, Collection<String>) -> Unit): () -> Unit {
        listeners.add(onChanged)
        // The returned function removes this exact listener, so callers can unregister without
        // keeping a reference to the helper.
        return {
            removeListener(onChanged)
        }
    }

    fun restoreState(state: Bundle) {
        // The predicate must be enabled before the tracker restores its keys, because it rejects
        // changes while disabled.
        if (state.getBoolean("bulk_selection_helper_${selectionId}_active", false)) {
            predicate.setEnabled(true)
        }

        selectionTracker.onRestoreInstanceState(state)
    }

    fun saveState(state: Bundle) {
        // Records whether a selection existed so that restoreState can enable the predicate first.
        state.putBoolean("bulk_selection_helper_${selectionId}_active", selectionTracker.hasSelection())
        selectionTracker.onSaveInstanceState(state)
    }

    fun notifyAdapter() {
        adapter.reset()
    }

    fun toggleSelection(id: String) {
        // Selecting an id always enables the predicate first, which starts selection from an idle
        // state.
        if (!predicate.isEnabled()) {
            predicate.setEnabled(true)
        }
        selectionTracker.select(id)
    }

    /**
     * Returns a new set, so later changes to the selection do not change it.
     */
    fun getSelectedIds(): Set<String> = selectionTracker.selection.map { it }.toSet()

    fun selectAll() {
        predicate.setEnabled(true)
        // Selects the empty key. Listeners see it filtered out of the ids but still see
        // hasSelection as true.
        selectionTracker.select("")
    }
}
