/*
 * Builds the bottom sheets used around boards: a board list, an archive prompt, a
 * confirm-with-checkbox prompt, a project picker and a settings toggle. Each one creates its
 * dialog through BottomSheetFactory, attaches click handlers by view id and then calls show(), so
 * callbacks fire only on a tap. The picker keys every option by the hash code of the board id and
 * maps a tapped option back to its board by that same hash.
 */
package com.obnelor.reflog.features.board

import android.content.Context
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.p_2
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ResourceIds2
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.utils.insert
import com.obnelor.reflog.widgets.BottomSheetFactory
import com.obnelor.reflog.widgets.setViewClickListener
import com.obnelor.reflog.widgets.setViewText
import theme.accentColor
import theme.secondaryAccentColor
import domain.Board
import colors.boardColor
import ui.binding.BinderAdapter
import ui.binding.createBindOnly
import views.findChildView
import views.setImageTint
import sheets.OptionsSheet

/**
 * If the dialog has no view with this id, the function returns before anything is bound.
 */
private fun populateBoardList(dialog: p_2, lists: List<Board>, selectedId: String, onSelected: (Board, p_2) -> Unit) {
    val list = dialog.findViewById<RecyclerView>(ResourceIds.resId2131297258) ?: return
    val adapter = BinderAdapter(
        listOf(createBindOnly(ResourceIds2.boardListItem, Board::class) { view: View, list2: List<Any>, index: Int ->
            val previewList = list2[index] as Board

            val icon = findChildView(view, ResourceIds.resId2131296921) as ImageView
            // Falls back to 0 when boardColor gives null.
            setImageTint(icon, boardColor(previewList) ?: 0)

            val textView = view.findViewById<TextView>(ResourceIds.resId2131296924)
            // The listener passes this row's board and the same dialog to onSelected, and nothing
            // here dismisses the dialog.
            textView.setOnClickListener(BoardItemClickListener(onSelected, previewList, dialog))
            textView.text = previewList.formatListTitle()

            // Rows are highlighted by id match, not by position.
            view.setSelected(previewList.id == selectedId)
        })
    )

    list.setLayoutManager(LinearLayoutManager(list.context))
    list.setAdapter(adapter)

    // Archived boards are filtered out before the adapter sees them, so binder indexes count only
    // non-archived boards.
    adapter.setItems(lists.filter { list -> !list.archived })
}


private class BoardItemClickListener(private val onSelected: (Board, p_2) -> Unit,
                                     private val board: Board,
                                     private val dialog: p_2) : View.OnClickListener {

    override fun onClick(v: View?) {
        onSelected.invoke(board, dialog)
    }
}

/**
 * The confirm view dismisses the sheet first and then hands the board to onArchive; closing the
 * sheet any other way never calls it.
 */
fun Context.showArchiveSheet(list: Board, isCancelable: Boolean, onArchive: (Board) -> Unit) {
    val dialog = BottomSheetFactory.create(this, ResourceIds2.archiveListSheet, isCancelable)

    setViewClickListener(dialog, ResourceIds.resId2131296371) {
        dialog.dismiss()
        onArchive.invoke(list)
    }

    setViewText(dialog, ResourceIds.resId2131296924, list.name)

    dialog.show()
}

fun Context.showConfirmSheet(isCancelable: Boolean, onConfirmed: (Boolean) -> Unit) {
    val dialog = BottomSheetFactory.create(this, ResourceIds2.confirmWithCheckboxSheet, isCancelable)
    // Without the checkbox view the sheet is never shown and onConfirmed never fires.
    val checkbox: AppCompatCheckBox = dialog.findViewById(ResourceIds.resId2131296660) ?: return

    // Reports the tick state at the moment of the tap; the other button only dismisses, so
    // cancelling never reaches onConfirmed.
    setViewClickListener(dialog, ResourceIds.resId2131296659) {
        onConfirmed.invoke(checkbox.isChecked)
        dialog.dismiss()
    }

    setViewClickListener(dialog, ResourceIds.resId2131296466) {
        dialog.dismiss()
    }

    dialog.show()
}

/**
 * Calls the picker with includeDismiss set to false. The defaults give the no-project entry, with
 * no counts, no default entry and no locked section.
 */
fun Context.showProjectPicker(lists: List<Board>,
                      showCounts: Boolean = false,
                      showNoProject: Boolean = true,
                      selectedId: String? = null,
                      onDefaultSelected: (() -> Unit)? = null,
                      onSelected: (Board?) -> Unit,
                      lockedProjectIds: Set<String> = emptySet(),
                      onLockedSelected: (() -> Unit)? = null) {
    buildProjectPicker(false, lists, showCounts, showNoProject, selectedId, onDefaultSelected, onSelected, lockedProjectIds, onLockedSelected)
}

/**
 * Unlocked boards become plain options and locked ones follow a header, each part non-archived and
 * sorted by name. Example: Work (count 3) and Home, with Home locked and showCounts true, give no
 * project, "Work (3)", the header, then Home with a lock icon.
 */
fun Context.buildProjectPicker(
                       includeDismiss: Boolean,
                       lists: List<Board>,
                       showCounts: Boolean,
                               showNoProject: Boolean,
                               selectedId: String?,
                               onDefaultSelected: (() -> Unit)?,
                               onSelected: (Board?) -> Unit,
                       lockedProjectIds: Set<String>,
                       onLockedSelected: (() -> Unit)?) {
    var items: List<Any> = lists
            .filter { !it.archived }
            .sortedWith(compareBy { it.name })
            .filter { !lockedProjectIds.contains(it.id) }
            .map {
                val title = if (showCounts) it.formatListTitle() else it.name
                OptionsSheet.Option(it.id.hashCode(), title, DrawableResources.projectIcon, boardColor(it) ?: 0)
            }
    val lockedItems = lists
        .filter { !it.archived }
        .sortedWith(compareBy { it.name })
        .filter { lockedProjectIds.contains(it.id) }
        .map {
            OptionsSheet.Option(
                id = it.id.hashCode(),
                name = it.name,
                iconDrawable = DrawableResources.projectIcon,
                iconColor = boardColor(it) ?: 0,
                actionDrawable = DrawableResources.lockIcon
            )
        }

    // Special item ids: -2 heads the locked section, -1 clears the selection, 0 runs the default action.
    if (lockedItems.isNotEmpty()) {
        items = items + OptionsSheet.Header(-2, getString(AppStrings.lockedProjectsHeader)) + lockedItems
    }
    // When a board is already selected, this entry appears even if showNoProject is false, so the
    // selection can always be cleared.
    if (selectedId != null || showNoProject) {
        val d = OptionsSheet.Option(-1, getString(AppStrings.noProjectLabel), DrawableResources.noProjectIcon, accentColor(this), accentColor(this))
        items = items.insert(d, 0)
    }
    // Offered only when a handler exists, so id 0 always has a callback.
    if (onDefaultSelected != null) {
        val d = OptionsSheet.Option(0, getString(AppStrings.defaultProjectLabel), DrawableResources.defaultProjectIcon, secondaryAccentColor(this), secondaryAccentColor(this))
        items = items.insert(d)
    }
    OptionsSheet.show(this, includeDismiss, getString(AppStrings.selectProjectTitle), items, selectedId?.hashCode()) { item ->
        if (item.id == -1) {
            onSelected.invoke(null)
        } else if (item.id == 0) {
            onDefaultSelected?.invoke()
        } else {
            // Searches every passed board, archived ones included, and takes the first whose id
            // hash equals the option id; with no match the tap is ignored.
            val listItem = lists.find { it.id.hashCode() == item.id }
            // Locked boards never reach onSelected, and the tap is ignored if onLockedSelected is
            // null.
            if (listItem != null && lockedProjectIds.contains(listItem.id)) {
                onLockedSelected?.invoke()
            } else if (listItem != null) {
                onSelected.invoke(listItem)
            }
        }
    }
}

/**
 * The checkbox starts from the stored all-page default, and each click writes the new state
 * straight back; the sheet shows even if the checkbox view is missing.
 */
fun Context.showSettingsCheckboxSheet() {
    val dialog = BottomSheetFactory.create(this, ResourceIds2.settingsCheckboxSheet, true)

    val checkbox = dialog.findViewById<CheckBox>(ResourceIds.resId2131296356)
    if (checkbox != null) {
        checkbox.isChecked = SettingsPreferences.getInstance().getBoardConfigAllPageDefault()

        checkbox.setOnClickListener {
            SettingsPreferences.getInstance().setBoardConfigAllPageDefault(checkbox.isChecked)
        }
    }

    dialog.show()
}
