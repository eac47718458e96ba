/*
 * Builds the board's project dialogs and sheets. populateProjectList fills a RecyclerView in an
 * existing dialog with non-archived lists and reports taps through BoardItemClickListener. The
 * sheet helpers each create a sheet with SheetFactory, wire its actions and then show it.
 * showProjectPicker forwards to showFullProjectPicker, which orders the lists, puts locked lists
 * under their own header and adds "none" and "new" options. It then maps the chosen option id back
 * to a list or a callback.
 */
package com.obnelor.reflog.features.board

import binding.BinderAdapter
import binding.createBinderWithoutCreate
import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import colors.listColor
import com.obnelor.reflog.R
import com.obnelor.reflog.core.preferences.SettingsPreferences
import app.sorting.Project as BoardList
import com.obnelor.reflog.utils.insert
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.addAction
import com.obnelor.reflog.widgets.setText
import app.sheet2.OptionsBottomSheet
import themes.accentColor
import themes.neutralColor
import app.ui.findTypedView
import app.ui.setImageTint

fun populateProjectList(
    dialog: AppCompatDialog,
    lists: List<BoardList>,
    selectedId: String?,
    onSelected: (BoardList, AppCompatDialog) -> Unit
) {
    // If the dialog has no projects_container view, nothing is bound and the call returns
    // silently.
    val container = dialog.findViewById<RecyclerView>(R.id.projects_container) ?: return
    val adapter = BinderAdapter(
        listOf(
            createBinderWithoutCreate(R.layout.project_list_item, BoardList::class) { view: View, data: List<Any?>, position: Int ->
                val item = data[position] as BoardList
                val iconView = view.findTypedView<ImageView>(R.id.project_item_icon)
                // A list with no color tints its icon with 0.
                val color = listColor(item) ?: 0
                iconView.setImageTint(color)

                val title = view.findViewById<TextView>(R.id.project_item_name)
                // Only the title view takes the click, and the callback receives the dialog
                // together with the list.
                title.setOnClickListener(BoardItemClickListener(onSelected, item, dialog))
                title.text = item.formatListTitle()
                // Marks as selected the row whose id equals selectedId; when selectedId is null,
                // no row is selected.
                view.isSelected = item.id == selectedId
            }
        )
    )
    container.layoutManager = LinearLayoutManager(container.context)
    container.adapter = adapter
    // Archived lists are dropped here, so the adapter only ever holds active lists.
    val activeLists = lists.filter { !it.isArchived }
    adapter.setItems(activeLists)
}

fun Context.showArchiveSheet(
    list: BoardList,
    darkTheme: Boolean,
    onArchive: (BoardList) -> Unit
) {
    val sheet = SheetFactory.create(this, R.layout.archive_project_sheet, darkTheme)
    // The sheet is dismissed before onArchive runs.
    sheet.addAction(R.id.sheet_remove_action) { _ ->
        sheet.dismiss()
        onArchive(list)
    }
    sheet.setText(R.id.project_item_name, list.name)
    sheet.show()
}

fun Context.showConfirmDialog(
    darkTheme: Boolean,
    onConfirmed: (Boolean) -> Unit
) {
    val sheet = SheetFactory.create(this, R.layout.archive_confirm_sheet, darkTheme)
    // Without the checkbox view, the sheet is created but never shown and onConfirmed never fires.
    val checkBox = sheet.findViewById<AppCompatCheckBox>(R.id.sheet_archive_check) ?: return
    // The primary action passes the checkbox state at the moment of the tap and then dismisses.
    // The secondary action only dismisses, so onConfirmed is not called on cancel.
    sheet.addAction(R.id.sheet_primary_action) { _ ->
        onConfirmed(checkBox.isChecked)
        sheet.dismiss()
    }
    sheet.addAction(R.id.sheet_secondary_action) { _ ->
        sheet.dismiss()
    }
    sheet.show()
}

fun Context.showProjectPicker(
    lists: List<BoardList>,
    showCount: Boolean = false,
    allowNone: Boolean = true,
    selectedListId: String? = null,
    onCreateNew: (() -> Unit)? = null,
    onSelected: (BoardList?) -> Unit,
    lockedProjectIds: Set<String> = emptySet(),
    onLockedProjectClick: (() -> Unit)? = null
) {
    // Uses the same picker with darkTheme fixed to false.
    showFullProjectPicker(
        darkTheme = false,
        lists = lists,
        showCount = showCount,
        allowNone = allowNone,
        selectedListId = selectedListId,
        onCreateNew = onCreateNew,
        onSelected = onSelected,
        lockedProjectIds = lockedProjectIds,
        onLockedProjectClick = onLockedProjectClick
    )
}

fun Context.showFullProjectPicker(
    darkTheme: Boolean,
    lists: List<BoardList>,
    showCount: Boolean,
    allowNone: Boolean,
    selectedListId: String?,
    onCreateNew: (() -> Unit)?,
    onSelected: (BoardList?) -> Unit,
    lockedProjectIds: Set<String>,
    onLockedProjectClick: (() -> Unit)?
) {
    val title = getString(R.string.select_project)
    // Archived lists are dropped and the rest are ordered by name, so the locked and unlocked
    // groups each keep that order.
    val sorted = lists
        .filter { !it.isArchived }
        .sortedWith { first, second -> compareValues(first.name, second.name) }

    val unlockedProjects = sorted.filter { !lockedProjectIds.contains(it.id) }
    // Each option id is the hash code of the list id, which is how the click handler finds the
    // list again.
    var items: List<OptionsBottomSheet.Item> = unlockedProjects.map { list ->
        val label = if (showCount) list.formatListTitle() else list.name
        val color = listColor(list) ?: 0
        OptionsBottomSheet.Option(list.id.hashCode(), label, R.drawable.ic_project, color)
    }

    val lockedProjects = sorted.filter { lockedProjectIds.contains(it.id) }
    // Locked options always use the plain name and carry a lock end drawable.
    val lockedItems = lockedProjects.map { list ->
        val color = listColor(list) ?: 0
        OptionsBottomSheet.Option(
            list.id.hashCode(),
            list.name,
            R.drawable.ic_project,
            color,
            endDrawable = R.drawable.ic_lock
        )
    }
    if (lockedItems.isNotEmpty()) {
        val lockedHeaderLabel = getString(R.string.locked_projects)
        // Locked options follow the unlocked ones, behind a header with id -2.
        items = items + OptionsBottomSheet.SectionHeader(-2, lockedHeaderLabel) + lockedItems
    }

    // Option ids: -1 clears the selection, 0 creates a new list, others are list id hash codes.
    if (selectedListId != null || allowNone) {
        // The none option is offered when allowNone is set, and also whenever a list is already
        // selected, which lets an existing selection be cleared.
        val noneLabel = getString(R.string.no_project)
        // Index 0 puts the none option first.
        items = items.insert(
            OptionsBottomSheet.Option(-1, noneLabel, R.drawable.ic_no_project, neutralColor(this), neutralColor(this)),
            0
        )
    }
    // The create option appears only when a callback exists to handle it.
    if (onCreateNew != null) {
        val newLabel = getString(R.string.new_project)
        items = items.insert(
            OptionsBottomSheet.Option(0, newLabel, R.drawable.ic_add, accentColor(this), accentColor(this))
        )
    }
    // The hash code of selectedListId marks the preselected option, matching the ids built above;
    // null gives no preselection.
    OptionsBottomSheet.showSheet(
        this,
        darkTheme,
        title,
        items,
        selectedListId?.hashCode()
    ) { option: OptionsBottomSheet.Option ->
        if (option.id == -1) {
            onSelected(null)
        } else if (option.id == 0) {
            onCreateNew?.invoke()
        } else {
            // The lookup searches the full lists argument, not the filtered one, and takes the
            // first list whose id hash matches.
            val selectedList = lists.firstOrNull { it.id.hashCode() == option.id }
            // A tap on a locked list calls onLockedProjectClick instead of onSelected; if no list
            // matches, nothing happens.
            if (selectedList != null && lockedProjectIds.contains(selectedList.id)) {
                onLockedProjectClick?.invoke()
            } else if (selectedList != null) {
                onSelected(selectedList)
            }
        }
    }
}

/**
 * Always uses the dark theme. The checkbox mirrors the stored setting and writes each click back
 * immediately, and the sheet still shows if the checkbox is missing.
 */
fun Context.showCheckboxPreferenceDialog() {
    val sheet = SheetFactory.create(this, R.layout.checkbox_preference_sheet, true)
    val checkBox = sheet.findViewById<CheckBox>(R.id.sheet_checkbox_reveal)
    if (checkBox != null) {
        checkBox.isChecked = SettingsPreferences.getInstance().isCheckboxPreferenceEnabled()
        checkBox.setOnClickListener {
            SettingsPreferences.getInstance().setCheckboxPreferenceEnabled(checkBox.isChecked)
        }
    }
    sheet.show()
}
