/*
 * Shows a top options sheet listing five note sort orders and reports the choice back as a
 * SortOrder. Each option is keyed by its order's sortId, and the chosen id is turned back into a
 * SortOrder by NoteSortUtils.sortModeFromIndex.
 */
package notesort

import android.content.Context
import app.sheet2.OptionsBottomSheet
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.features.note.unplanned.NoteSortUtils
import com.obnelor.reflog.features.note.unplanned.SortOrder

object NoteSortPicker {
    fun show(context: Context, current: SortOrder, onSelected: (SortOrder) -> Unit) {
        // The list order here is the order shown in the sheet; labels come from NoteSortUtils for
        // this context.
        val options = listOf(
                SortOrder.MANUAL,
                SortOrder.CREATED_DESC,
                SortOrder.CREATED_ASC,
                SortOrder.PRIORITY_DESC,
                SortOrder.ALPHABET_ASC
        )
                .map { OptionsBottomSheet.Option(it.sortId, NoteSortUtils.getSortLabel(it, context)) }

        // current.sortId is passed as the id of the preselected option.
        OptionsBottomSheet.buildTopSheet(context,
                context.getString(StringRes.noteSortTitle),
                options, current.sortId,
                { option -> notifySelected(onSelected, option) }
        )
    }

    private fun notifySelected(onSelected: (SortOrder) -> Unit, selected: OptionsBottomSheet.Option) {
        // The id is a sortId, so the round trip depends on sortModeFromIndex accepting sortId
        // values.
        onSelected(NoteSortUtils.sortModeFromIndex(selected.id))
    }
}
