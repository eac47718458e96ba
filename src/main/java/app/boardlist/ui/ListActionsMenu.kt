/*
 * Builds and drives the actions sheet for one board list. show inflates the sheet, wires the title
 * editor and calls render, which sets the color dot and sort label, decides which rows are visible
 * and attaches every row's click handler. Clicks go out through the constructor callbacks together
 * with the sheet, so the caller decides what each action does. Picking a sort or saving the title
 * runs render again on the same sheet, which replaces the earlier listeners.
 */
package app.boardlist.ui

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.p_2
import com.obnelor.reflog.AppLayouts
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.widgets.BottomSheetFactory
import com.obnelor.reflog.widgets.topsheet.TopSheetDialog
import da.setTint
import app.sorting.Project as Board
import app.sorting.SortMode
import j6.label
import j6.toSortMode
import va.SelectionDialog
import app.ui.setVisible
import v5.toEditableText

internal class ListActionsMenu(
    private val activityContext: Context,
    private val canExport: Boolean,
    private val onAction: (Board, ListAction, p_2) -> Unit,
    private val onUpdate: (String, String, String, p_2) -> Unit,
    private val onSortList: (String, SortMode) -> Unit
) {

    // The list most recently passed to render, including a sort mode picked in the sheet.
    private var renderedList: Board? = null

    fun show(list: Board) {
        // Holds the latest rendered copy and is reassigned when done is tapped.
        var currentList = list
        val dialog = BottomSheetFactory.create(activityContext, AppLayouts.listActionsSheet, true)

        dialog.show()

        // The !! makes a layout without the title field or color dot throw here, while the other
        // lookups just skip missing views.
        val titleInput: EditText = dialog.findViewById<EditText>(ResourceIds.editText)!!
        val dotView: ImageView = dialog.findViewById<ImageView>(ResourceIds.listColorType)!!
        val titleComponent = TitleComponent(titleInput, dotView)
        titleComponent.bind(currentList.title, currentList.color)

        dialog.findViewById<View>(ResourceIds.done_button)?.setOnClickListener {
            val (newTitle, newColor) = titleComponent.titleValue
            // Built from the latest rendered list, so a sort mode picked in the sheet is kept.
            currentList = (renderedList ?: currentList).copy(title = newTitle, color = newColor)
            render(dialog, currentList)

            // Only persist a non-blank title when the title or the color changed
            if (!newTitle.isBlank() && (newTitle != list.title || currentList.color != list.color)) {
                onUpdate(list.id, newTitle, newColor, dialog)
            }
        }

        dialog.findViewById<EditText>(ResourceIds.editText)?.apply {
            setText(list.title.toEditableText())
            setSelection(list.title.length)
        }

        render(dialog, list)
    }

    private fun render(dialog: p_2, list: Board) {
        renderedList = list
        dialog.apply {
            findViewById<View>(ResourceIds.sort_option)?.setOnClickListener {
                // The sort picker opens as a top sheet when this sheet is a TopSheetDialog. The
                // chosen mode is reported through onSortList, then render runs again so the label
                // and this listener hold the new mode.
                showSortMenu(dialog is TopSheetDialog, list.id, list.sortMode) { id, mode ->
                    onSortList(id, mode)
                    render(dialog, list.copy(sortMode = mode))
                }
            }

            findViewById<ImageView>(ResourceIds.listColorType)?.setTint(list.color)
            findViewById<TextView>(ResourceIds.sortType)?.setText(list.sortMode.label(activityContext))

            findViewById<View>(ResourceIds.delete)?.setOnClickListener { onAction(list, ListAction.DELETE, dialog) }
            findViewById<View>(ResourceIds.duplicate)?.setOnClickListener { onAction(list, ListAction.DUPLICATE, dialog) }
            findViewById<View>(ResourceIds.archive)?.apply {
                // Exactly one of archive and unarchive is shown, chosen by isArchived.
                setVisible(!list.isArchived)
                setOnClickListener {
                    onAction(list, ListAction.ARCHIVE, dialog)
                }
            }

            findViewById<View>(ResourceIds.unarchive)?.apply {
                setVisible(list.isArchived)
                setOnClickListener {
                    onAction(list, ListAction.UNARCHIVE, dialog)
                }
            }

            findViewById<View>(ResourceIds.multi_select)?.apply {
                // A list with 0 or 1 cards hides multi-select, and a list with 2 shows it.
                setVisible(list.cardCount > 1)
                setOnClickListener {
                    onAction(list, ListAction.SELECT_MULTIPLE, dialog)
                }
            }

            findViewById<View>(ResourceIds.export)?.apply {
                // Export visibility depends only on the constructor flag, so it is the same for
                // every list.
                setVisible(canExport)
                setOnClickListener {
                    onAction(list, ListAction.EXPORT_CSV, dialog)
                }
            }
            findViewById<View>(ResourceIds.stats_option)?.setOnClickListener {
                onAction(list, ListAction.STATS, dialog)
            }
            findViewById<View>(ResourceIds.card_share)?.setOnClickListener {
                onAction(list, ListAction.SHARE_CARD, dialog)
            }
        }
    }

    private fun showSortMenu(
        topSheet: Boolean,
        listId: String,
        currentSortMode: SortMode,
        onSortList: (String, SortMode) -> Unit
    ) {
        // These are the picker's choices in display order, and the current mode is passed
        // separately as the preselected id.
        val sortMode = listOf(
                SortMode.DUE_DATE_ASC,
                SortMode.DUE_DATE_DESC,
                SortMode.CREATED_ASC,
                SortMode.CREATED_DESC,
                SortMode.PRIORITY_DESC,
                SortMode.ALPHABET_ASC,
                SortMode.MANUAL
        )

        val items = sortMode.map { SelectionDialog.Item(id = it.id, label = it.label(activityContext)) }

        SelectionDialog.present(
            activityContext,
            topSheet,
            activityContext.getString(AppStrings.sortList),
            items,
            currentSortMode.id
        ) {
            // The chosen item's id is turned back into a SortMode, so each SortMode.id used for
            // the items must map back through toSortMode.
            onSortList(listId, it.id.toSortMode())
        }
    }
}
