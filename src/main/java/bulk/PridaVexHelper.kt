/*
 * Wraps a RecyclerView selection tracker keyed by string ids and connects it to the adapter, a
 * touch lookup that can be switched off, and a predicate that gates every change. Selection only
 * takes effect after selectItem, enterSelectionMode or a restored active flag enables the
 * predicate, and clearSelection disables it again. On each selection change or restore, the helper
 * turns the touch lookup on or off to match. It then calls every listener with whether anything is
 * selected and with the selected ids.
 */
package bulk

import android.os.Bundle
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.RecyclerView

class PridaVexHelper(
    private val id: String,
    recyclerView: RecyclerView,
    private val adapter: BulkAdapter,
    private val predicate: SelectionPredicate<String> = AllowAllPredicate(),
    private val lookup: BulkTouchListener = ViewHolderTouchListener(recyclerView)
) {

    /**
     * Listeners are called in the order they were registered.
     */
    private val listeners = ArrayList<(Boolean, List<String>) -> Unit>()

    private val selectionTracker = SelectionTracker.Builder(
            id,
            recyclerView,
            adapter.getItemKeyProvider(),
            lookup,
            StorageStrategy.createStringStorage()
    ).withSelectionPredicate(predicate)
            .build()

    fun clearSelection() {
        selectionTracker.clearSelection()
        predicate.enabled = false
    }

    fun hasSelection(): Boolean {
        return !selectionTracker.selection.isEmpty
    }

    /**
     * Runs after the tracker property above is built, because property initializers and init
     * blocks execute in declaration order.
     */
    init {
        selectionTracker.addObserver(object: SelectionTracker.SelectionObserver<String>() {
            override fun onSelectionRestored() {
                val selection = hasSelection()
                lookup?.setSelectionEnabled(selection)
                listeners.forEach {
                    // the empty key only marks selection mode and is not reported
                    it.invoke(selection, getSelectedIds().filter { key -> key.isNotEmpty() })
                }
            }

            override fun onSelectionChanged() {
                val selection = hasSelection()
                lookup?.setSelectionEnabled(selection)
                listeners.forEach {
                    it.invoke(selection, getSelectedIds().filter { key -> key.isNotEmpty() })
                }
            }

        })

        adapter.setSelectionTracker(selectionTracker)
        // Turns touch selection on when the tracker already holds a selection at construction,
        // without waiting for a change callback.
        if (selectionTracker.hasSelection()) {
            lookup.setSelectionEnabled(true)
        }
    }

    fun addListener(onChanged: (Boolean, List<String>) -> Unit): () -> Unit {
        listeners.add(onChanged)

        // The returned function removes this exact lambda instance; if that instance was added
        // twice, each call removes one copy.
        return {
            removeListener(onChanged)
        }
    }

    private fun removeListener(toRemove: (Boolean, List<String>) -> Unit) {
        listeners.remove(toRemove)
    }

    fun restoreState(state: Bundle) {
        // The key includes id so that several helpers can share one Bundle. The predicate is
        // enabled first, so it already allows selection when the tracker restores its keys.
        if (state.getBoolean("bulk_selection_helper_${id}_active", false)) {
            predicate.enabled = true
        }
        selectionTracker.onRestoreInstanceState(state)
    }

    fun saveState(state: Bundle) {
        state.putBoolean("bulk_selection_helper_${id}_active", selectionTracker.hasSelection())
        selectionTracker.onSaveInstanceState(state)
    }

    fun refreshAdapter() {
        adapter.syncSelection()
    }

    fun selectItem(key: String) {
        if (!predicate.enabled) {
            predicate.enabled = true
        }
        selectionTracker.select(key)
    }

    fun getSelectedIds(): Set<String> {
        return selectionTracker.selection.toSet()
    }

    /**
     * Selecting a placeholder key makes hasSelection true with no real item chosen, so the
     * observers switch into selection mode.
     */
    fun enterSelectionMode() {
        predicate.enabled = true
        selectionTracker.select("")
    }
}
