/*
 * Opens an option dialog for picking a sort order: five fixed orders each become an option keyed
 * by sortId with a localized label, the current order's sortId is passed as the selected id, and
 * the picked id is mapped back through sortModeFromCode before the caller's callback runs.
 */
package sort

import android.content.Context
import com.obnelor.reflog.R
import com.obnelor.reflog.features.note.unplanned.UnplannedSortOrder
import com.obnelor.reflog.features.note.unplanned.getSortModeLabel
import com.obnelor.reflog.features.note.unplanned.sortModeFromCode
import dialogs.OptionDialog

object SortPicker {

    fun show(context: Context, current: UnplannedSortOrder, onSelected: (UnplannedSortOrder) -> Unit) {
        // The order of this list sets the order of the options, and any sort order left out of it
        // cannot be chosen from the dialog.
        val options = listOf(UnplannedSortOrder.MANUAL, UnplannedSortOrder.CREATED_DESC, UnplannedSortOrder.CREATED_ASC, UnplannedSortOrder.PRIORITY_DESC, UnplannedSortOrder.ALPHABET_ASC).map {
            OptionDialog.OptionItem(it.sortId, it.getSortModeLabel(context))
        }

        OptionDialog.show(context, context.getString(R.string.sort_order_dialog_title), options, current.sortId) {
            notifySelected(onSelected, it)
        }
    }

    private fun notifySelected(onSelected: (UnplannedSortOrder) -> Unit, selected: OptionDialog.OptionItem) {
        onSelected.invoke(sortModeFromCode(selected.id))
    }
}
