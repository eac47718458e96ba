package bulk

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker

/** An adapter whose rows a PridaVexHelper selects: it gives the keys and receives the tracker. */
interface BulkAdapter {
    fun getItemKeyProvider(): ItemKeyProvider<String>

    fun setSelectionTracker(tracker: SelectionTracker<String>)

    /** Puts the adapter's selectable rows into the tracker again. */
    fun syncSelection()
}
