/*
 * The unplanned list screen's UI pieces under the names UnplannedTasksFragment was written
 * against, pointed at what the other list screens use for the same jobs: the bulk options bar
 * (bulk.BulkModeController), the row selection (pridavex.PridaVexHelper over NotesAdapter), the
 * screen toolbar (app.toolbar.AppToolbar) and the window insets (ui.ViewLinker).
 */
package com.obnelor.reflog.features.note.unplanned

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.toolbar.AppToolbar
import bulk.BulkModeController
import com.obnelor.reflog.base.BaseRouteFragment
import com.obnelor.reflog.features.note.shared.NoteSelectionPredicate
import com.obnelor.reflog.features.note.shared.NotesAdapter
import com.obnelor.reflog.features.note.shared.DateSelectionView
import com.obnelor.reflog.features.note.shared.Identifiable
import com.obnelor.reflog.features.search.asActionHandler
import com.obnelor.reflog.features.search.asSelectionPredicate
import pridavex.PridaVexHelper
import app.sorting.Project
import app.tasks.Note2
import com.obnelor.reflog.features.note.shared.NoteAction
import app.notes.InstanceStatusFactory
import notes.ItemStatus
import app.events.UiEffect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.obnelor.reflog.data.db.repository.BoardRepository
import com.obnelor.reflog.data.db.repository.ChecklistRepositoryImpl
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import dialog2.ConfirmType
import dialog2.showConfirm
import com.obnelor.reflog.features.note.shared.NoteActionHandler
import pridavex.TaskAction as BulkAction
import ui.ViewLinker

typealias BulkOptionsView = BulkModeController
typealias SelectionController = PridaVexHelper
typealias SelectionAdapterSource = NoteSelectionPredicate

/** The bulk bar: [pages] hide while selecting, [resetSelection] is the bar's select-all button. */
fun BulkOptionsView(
    context: Context,
    root: View,
    container: ViewGroup,
    pages: Collection<View>,
    toolbar: AppToolbar,
    refreshToolbar: () -> Unit,
    onCancelAction: () -> Unit,
    resetSelection: () -> Unit,
    performBulkAction: (BulkAction) -> Unit
): BulkModeController = BulkModeController(
    context, root, container, pages.toList(), toolbar, refreshToolbar, onCancelAction, resetSelection, performBulkAction
)

/** The bulk actions the current list offers. */
fun BulkModeController.updateFilters(filters: List<BulkAction>) = setActions(filters)

/** Row selection of the notes list, keyed by note id; [source] decides which rows can be picked. */
fun SelectionController(
    id: String,
    recyclerView: RecyclerView,
    adapter: NotesAdapter,
    source: NoteSelectionPredicate
): PridaVexHelper = PridaVexHelper(id, recyclerView, adapter.asActionHandler(), source.asSelectionPredicate())

fun PridaVexHelper.toggle(id: String) = toggleSelection(id)

val PridaVexHelper.isActive: Boolean
    get() = hasSelection()

fun PridaVexHelper.reset() = selectAll()

fun PridaVexHelper.clear() = clearSelection()

fun PridaVexHelper.completeAll() = selectAll()

fun PridaVexHelper.saveTo(state: Bundle) = saveState(state)

fun PridaVexHelper.restoreFrom(state: Bundle) = restoreState(state)

/** Listens to selection changes; the returned function stops listening. */
fun PridaVexHelper.setOnSelectionUpdate(onUpdate: (Boolean, List<String>) -> Unit): () -> Unit =
    addListener { active, ids -> onUpdate(active, ids.toList()) }

/** The toolbar in the container [id] of the fragment's layout. */
fun AppToolbar.Companion.attachTo(fragment: BaseRouteFragment, id: Int): AppToolbar? = create(fragment, id)

fun AppToolbar.bind(fragment: BaseRouteFragment) = attachToFragment(fragment)

/** Without the top inset the view no longer pads itself below the status bar. */
fun ViewLinker.setTopInset(view: View, enabled: Boolean) {
    if (enabled) {
        applyWindowInsets(view, false)
    } else {
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
        view.fitsSystemWindows = false
    }
}

fun ViewLinker.linkAppBar(appBar: View, content: View) = link(appBar, content)

typealias NoteBulkActions = NoteActionHandler

/** Runs the bulk bar's actions on the selected notes; [emitUndo] hands their actions to the view model. */
fun NoteBulkActions(
    host: BaseRouteFragment,
    itemResolver: suspend () -> List<Project>?,
    emitUndo: (NoteAction) -> Unit
): NoteActionHandler = NoteActionHandler(host, itemResolver, emitUndo)

fun NoteActionHandler.applyAction(action: BulkAction, items: List<Note2>) = performAction(action, items)

/** The row at [position], or null past the end. */
fun NotesAdapter.getItemAt(position: Int) = getItem(position)

/** The list's status filters: open tasks first, then done, then cancelled ones. */
fun InstanceStatusFactory.getPrimary(): ItemStatus = defaultStatus()

fun InstanceStatusFactory.getSecondary(): ItemStatus = doneStatus()

fun InstanceStatusFactory.getTertiary(): ItemStatus = ItemStatus.CANCELLED

/** Every list but the unsupported one has a FAB: new task, new note, or select all. */
fun UnplannedType.isFabVisible(): Boolean = this != UnplannedType.UNSUPPORTED

fun UiEffect.ShowSnackbar.getMessage() = message

fun UiEffect.ShowSnackbar.getUndo() = undo

/** Title of the sort mode, with its direction in brackets when it has one. */
fun UnplannedSortOrder.getSortLabel(context: Context): String =
    if (descRes == 0) context.getString(titleRes)
    else "${context.getString(titleRes)}  (${context.getString(descRes)})"

fun Context.showConfirm(type: ConfirmType, confirm: () -> Unit) = type.showConfirm(this, confirm)

/** Builds the unplanned list screen's view model on the shared repositories. */
class UnplannedTasksViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = UnplannedNotesViewModel(
        NoteRepositoryImpl.getInstance(),
        BoardRepository.getInstance(),
        ChecklistRepositoryImpl.getInstance()
    ) as T
}

/** The rows for the state's notes in its sort mode (list names are not looked up on this path). */
internal suspend fun NoteSection.buildItems(state: UnplannedTasksState, locale: java.util.Locale): List<Identifiable> =
    buildItems(state.items, emptyMap(), state.sortMode, locale, emptyMap()).filterIsInstance<Identifiable>()

/** The date and time sheet for a note: [onSelected] gets the picked date and time. */
fun DateSelectionView.Companion.showDateTimeScheduler(
    fragment: androidx.fragment.app.Fragment,
    onSelected: (java.time.LocalDate?, java.time.LocalTime?) -> Unit
) = show(fragment, onSelected = onSelected)

/** What the list shows: a change of mode, status or sort swaps the whole list. */
fun UnplannedTasksState.getListKey(): String = "$tasksMode/$activeStatus/$sortMode"

/**
 * Runs [onChanged] (with the view and the previous key) when the key bound under [name] on the
 * list differs from the last one bound, e.g. to skip the item animations of a swapped list.
 */
fun ui.ViewExtensions.bindWithKey(view: RecyclerView, name: String, key: Any?, onChanged: (RecyclerView, Any?) -> Unit) {
    @Suppress("UNCHECKED_CAST")
    val keys = view.getTag(com.obnelor.reflog.R.id.recycler_view) as? MutableMap<String, Any?>
        ?: HashMap<String, Any?>().also { view.setTag(com.obnelor.reflog.R.id.recycler_view, it) }
    if (keys.containsKey(name) && keys[name] == key) return
    val previous = keys[name]
    keys[name] = key
    onChanged(view, previous)
}
