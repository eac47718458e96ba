package bulk

import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

/** Details for a touch on empty space: no position and no key, so the tracker changes nothing. */
fun emptyItemDetails(): ItemDetailsLookup.ItemDetails<String> = object : ItemDetailsLookup.ItemDetails<String>() {
    override fun getPosition(): Int = RecyclerView.NO_POSITION

    override fun getSelectionKey(): String? = null
}
