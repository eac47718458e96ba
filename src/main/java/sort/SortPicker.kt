package sort

import android.content.Context
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.features.note.unplanned.UnplannedSortOrder
import com.obnelor.reflog.features.note.unplanned.UnplannedSorting
import callbacks.SelectionCallback
import dialogs.OptionDialog

object SortPicker {

    fun show(context: Context, current: UnplannedSortOrder, onSelected: SelectionCallback) {
        // Only these five orders are offered, in this order. Each option's id is the mode's
        // sortId, which sortModeFromCode turns back into a mode on selection.
        val options = listOf(UnplannedSortOrder.MANUAL, UnplannedSortOrder.CREATED_DESC, UnplannedSortOrder.CREATED_ASC, UnplannedSortOrder.PRIORITY_DESC, UnplannedSortOrder.ALPHABET_ASC).map {
            OptionDialog.OptionItem(it.sortId, UnplannedSorting.getSortModeLabel(it, context))
        }

        OptionDialog.show(context, context.getString(ResourceIds.sortOrderDialogTitle), options, current.sortId) {
            notifySelected(onSelected, it)
        }
    }

    private fun notifySelected(onSelected: SelectionCallback, selected: OptionDialog.OptionItem) {
        onSelected.invoke(UnplannedSorting.sortModeFromCode(selected.id))
    }
}
