package selection

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker

/**
 * An adapter whose rows can be selected: it gives the keys of its rows, takes the tracker that
 * holds the selection and clears the selection of its rows.
 */
interface SelectionAdapter {
    fun getKeyProvider(): ItemKeyProvider<String>

    fun clearSelection()

    fun setSelectionTracker(selectionTracker: SelectionTracker<String>)
}
