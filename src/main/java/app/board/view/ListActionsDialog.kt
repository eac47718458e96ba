/*
 * Shows the actions sheet for one list and routes each choice to the caller. Plain actions go to
 * onAction with the list and the open dialog, title or color edits go to onUpdate, and sort
 * changes go to onSortList. show builds the sheet and the title editor, then bindActions wires
 * every row from a Project snapshot. After a sort change or a title confirm, bindActions runs
 * again with an updated copy, so the labels, the color and boundList stay current. The optional
 * rows and their shared container are shown according to the three flags given at construction.
 */
package app.board.view

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.sorting.Project
import app.sorting.SortMode
import app.mapping.SortModes
import app.sheet2.OptionsBottomSheet
import app.tagcolors.ColorPalettes
import app.ui.setVisible
import app.ui.toEditable
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.ResourceIds3
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.topsheet.TopSheetDialog

class ListActionsDialog(
    private val activityContext: Context,
    private val canExport: Boolean,
    private val canShare: Boolean,
    private val canShowStats: Boolean,
    private val onAction: (Project, ListAction, AppCompatDialog) -> Unit,
    private val onUpdate: (String, String, String?, AppCompatDialog) -> Unit,
    private val onSortList: (String, SortMode) -> Unit
) {

    /**
     * Last list passed to bindActions. onTitleChanged starts from it when the ids match, so a sort
     * mode chosen earlier in this sheet is kept when the color is applied.
     */
    private var boundList: Project? = null

    private fun bindActions(dialog: AppCompatDialog, list: Project) {
        boundList = list
        dialog.findViewById<View>(ResourceIds2.resId2131297439)?.setOnClickListener { onSortClick(dialog, list, it) }
        dialog.findViewById<ImageView>(ResourceIds2.resId2131296944)?.let {
            ColorPalettes.bindTagColor(it, list.color)
        }
        dialog.findViewById<TextView>(ResourceIds2.resId2131297440)?.text = SortModes.getSortModeText(list.sortMode, activityContext)
        dialog.findViewById<View>(ResourceIds2.resId2131297128)?.setOnClickListener { onDeleteClick(dialog, list, it) }
        dialog.findViewById<View>(ResourceIds2.resId2131297136)?.setOnClickListener { onDuplicateClick(dialog, list, it) }

        dialog.findViewById<View>(ResourceIds2.resId2131297115)?.let {
            // Archive and unarchive are mutually exclusive: for an archived list only unarchive
            // shows, otherwise only archive.
            it.setVisible(!list.isArchived)
            it.setOnClickListener { v -> onArchiveClick(dialog, list, v) }
        }

        dialog.findViewById<View>(ResourceIds2.resId2131297162)?.let {
            it.setVisible(list.isArchived)
            it.setOnClickListener { v -> onUnarchiveClick(dialog, list, v) }
        }

        dialog.findViewById<View>(ResourceIds2.resId2131297151)?.let {
            // Selecting multiple is offered only when the list has more than one board, so a count
            // of 0 or 1 hides it.
            it.setVisible(list.boardCount > 1)
            it.setOnClickListener { v -> onSelectMultipleClick(dialog, list, v) }
        }

        dialog.findViewById<View>(ResourceIds2.resId2131297139)?.let {
            it.setVisible(canExport)
            it.setOnClickListener { v -> onExportCsvClick(dialog, list, v) }
        }

        dialog.findViewById<View>(ResourceIds2.resId2131297157)?.let {
            it.setVisible(canShowStats)
            it.setOnClickListener { v -> onStatsClick(dialog, list, v) }
        }

        dialog.findViewById<View>(ResourceIds2.resId2131297152)?.let {
            it.setVisible(canShare)
            it.setOnClickListener { v -> onShareCardClick(dialog, list, v) }
        }

        // Shown only when at least one of the optional actions is available
        dialog.findViewById<View>(ResourceIds2.resId2131296882)?.let {
            it.setVisible(canShowStats || canShare || canExport)
        }
    }

    /**
     * Each row handler ignores the clicked view and passes the list, a ListAction and the dialog
     * to onAction, leaving any dismissal to the caller.
     */
    private fun onUnarchiveClick(dialog: AppCompatDialog, list: Project, view: View) {
        onAction(list, ListAction.UNARCHIVE, dialog)
    }

    private fun onSelectMultipleClick(dialog: AppCompatDialog, list: Project, view: View) {
        onAction(list, ListAction.SELECT_MULTIPLE, dialog)
    }

    private fun onExportCsvClick(dialog: AppCompatDialog, list: Project, view: View) {
        onAction(list, ListAction.EXPORT_CSV, dialog)
    }

    private fun onStatsClick(dialog: AppCompatDialog, list: Project, view: View) {
        onAction(list, ListAction.STATS, dialog)
    }

    private fun onShareCardClick(dialog: AppCompatDialog, list: Project, view: View) {
        onAction(list, ListAction.SHARE_CARD, dialog)
    }

    private fun onSortClick(dialog: AppCompatDialog, list: Project, view: View) {
        // Whether this dialog is a TopSheetDialog is passed on, so the picker can adapt its
        // presentation to it.
        showSortDialog(dialog is TopSheetDialog, list.id, list.sortMode) { id, mode ->
            onSortModeChanged(dialog, list, id, mode)
        }
    }

    private fun onSortModeChanged(dialog: AppCompatDialog, list: Project, id: String, mode: SortMode) {
        // The new mode is reported first, then the rows are rebound with a copy carrying it, so
        // the sort label updates without reopening the sheet.
        onSortList(id, mode)
        bindActions(dialog, list.copy(sortMode = mode))
    }

    private fun onDeleteClick(dialog: AppCompatDialog, list: Project, view: View) {
        onAction(list, ListAction.DELETE, dialog)
    }

    private fun onDuplicateClick(dialog: AppCompatDialog, list: Project, view: View) {
        onAction(list, ListAction.DUPLICATE, dialog)
    }

    private fun onArchiveClick(dialog: AppCompatDialog, list: Project, view: View) {
        onAction(list, ListAction.ARCHIVE, dialog)
    }

    private fun onTitleChanged(
        titleAndColorComponent: TitleColorComponent,
        list: Project,
        dialog: AppCompatDialog,
        it: View
    ) {
        val (title, color) = titleAndColorComponent.getTitleAndColor()
        // Only the color from the editor is applied to the bound copy; the title goes out through
        // onUpdate, so the copy keeps its old name.
        val updatedList = (boundList?.takeIf { it.id == list.id } ?: list).copy(color = color)
        bindActions(dialog, updatedList)

        // Changes are compared with the list given to show. Example: with name "A" and color
        // "red", picking "blue" and leaving the title unchanged still calls onUpdate. A blank
        // title sends nothing, even though the row color has already been rebound.
        if (!title.isBlank() && (title != list.name || updatedList.color != list.color)) {
            onUpdate(list.id, title, color, dialog)
        }
    }

    private fun showSortDialog(isTopSheet: Boolean, listId: String, mode: SortMode, onSort: (String, SortMode) -> Unit) {
        // Seven modes are offered and the current one is checked. Each option carries its mode id,
        // which onSortSelected turns back into a SortMode.
        val options = listOf(
            SortMode.DUE_DATE_ASC,
            SortMode.DUE_DATE_DESC,
            SortMode.CREATED_ASC,
            SortMode.CREATED_DESC,
            SortMode.PRIORITY_DESC,
            SortMode.ALPHABET_ASC,
            SortMode.MANUAL
        ).map {
            OptionsBottomSheet.Option(it.id, SortModes.getSortModeText(it, activityContext))
        }

        OptionsBottomSheet.showAdaptive(activityContext,
            isTopSheet,
            title = activityContext.getString(StringRes.sortListTitle),
            options = options,
            checkedOptionId = mode.id) { option ->
            onSortSelected(onSort, listId, option)
        }
    }

    private fun onSortSelected(onSortList: (String, SortMode) -> Unit, listId: String, selected: OptionsBottomSheet.Option) {
        onSortList(listId, SortModes.sortModeFromDb(selected.id))
    }

    fun show(list: Project) {
        val dialog = SheetFactory.create(activityContext, ResourceIds3.listActionsSheet, true)
        val currentList = list
        dialog.show()
        val titleAndColorComponent = TitleColorComponent(dialog.findViewById<EditText>(ResourceIds2.resId2131297574)!!, dialog.findViewById<ImageView>(
            ResourceIds2.resId2131296944
        )!!)
        titleAndColorComponent.bind(currentList.name, currentList.color)
        // A click on this view triggers onTitleChanged; typing alone does not, so edits are sent
        // only when the user asks.
        dialog.findViewById<View>(ResourceIds2.resId2131297350)?.let { it.setOnClickListener { onTitleChanged(titleAndColorComponent, list, dialog, it) } }
        dialog.findViewById<EditText>(ResourceIds2.resId2131297574)?.let {
            it.setText(list.name.toEditable())
            it.setSelection(list.name.length)
        }
        // Rows are bound last, after the title editor, from the list as it was passed in.
        bindActions(dialog, list)
    }
}
