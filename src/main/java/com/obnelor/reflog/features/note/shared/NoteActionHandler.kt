/*
 * Turns a bulk action chosen for a note selection into NoteAction values passed to dispatch.
 * performAction routes each TaskAction to a private handler. Some handlers dispatch at once;
 * others first show a picker, date dialog, duplicate sheet, board picker or delete confirmation,
 * and dispatch from its callback with the user's choice. The handler keeps no mutable state of its
 * own, only the fragment, its context, the board list provider and the dispatch callback.
 */
package com.obnelor.reflog.features.note.shared

import androidx.fragment.app.Fragment
import pridavex.TaskAction
import app.dialog.BulkRescheduleDialog
import pa.DialogType
import pa.showConfirm
import app.duplicate.DuplicateBottomSheet
import app.duplicate.DuplicateBottomSheetInput
import app.duplicate.DuplicateOptions
import premium.PremiumFeature as Feature
import priority.Priority
import app.priority.ui.PriorityPicker
import app.reschedule.BulkRescheduleOptions
import app.sorting.Project
import notes.NoteType as ItemType
import app.tasks.Note2
import app.sorting.Project as NoteBoardList
import com.obnelor.reflog.features.board.showProjectPicker
import com.obnelor.reflog.features.board.LockedProjectsHelper
import com.obnelor.reflog.features.purchases.PurchaseProviderFactory
import com.obnelor.reflog.features.purchases.purchaseRoute as createRoute
import com.obnelor.reflog.utils.exhaustive
import com.obnelor.reflog.utils.getIfUniq
import com.obnelor.reflog.utils.onMain
import com.obnelor.reflog.base.BaseRouteFragment as RouterHolder
import java.time.LocalDate
import java.time.LocalTime

/**
 * Shared action handler for notes.
 */
class NoteActionHandler(
    private val fragment: Fragment,
    private val boardListProvider: suspend () -> List<NoteBoardList>?,
    private val dispatch: (NoteAction) -> Unit
) {
    /**
     * requireContext throws when the fragment has no context, so the handler must be built while
     * the fragment is attached; every dialog then uses this one context.
     */
    private val context = fragment.requireContext()

    /**
     * Each branch either dispatches a NoteAction right away or shows a dialog whose callback
     * dispatches later, so nothing here waits for a result.
     */
    fun performAction(action: TaskAction, selectedItems: List<Note2>) {
        // An empty selection shows no dialog and dispatches nothing.
        if (selectedItems.isEmpty()) {
            return
        }

        when(action) {
            TaskAction.MARK_AS_DONE -> markAsDone(selectedItems)
            TaskAction.MARK_AS_CANCELLED -> markAsCancelled(selectedItems)
            TaskAction.CHANGE_DATE -> changeDate(selectedItems)
            TaskAction.CHANGE_PRIORITY -> changePriority(selectedItems)
            TaskAction.DELETE -> confirmDelete(selectedItems)
            TaskAction.CHANGE_TO_NOTE -> changeItemType(selectedItems, ItemType.LOG)
            TaskAction.CHANGE_TO_TASK -> changeItemType(selectedItems, ItemType.TASK)
            TaskAction.MOVE_BOARD -> moveToBoard(selectedItems)
            TaskAction.PIN_TO_NOTIFICATION -> pinToNotification(selectedItems)
            TaskAction.DUPLICATE -> duplicate(selectedItems)
        }.exhaustive
    }

    /**
     * Returns the project ids the board picker marks as locked, computed from the full board list
     * rather than from the selection.
     */
    private fun selectedKeySet(projectList: List<NoteBoardList>): Set<String> {
        return LockedProjectsHelper.getLockedProjectIds(projectList)
    }

    private fun changePriority(list: List<Note2>) {
        PriorityPicker.show(context, null) {
            applyPriority(list, it)
        }
    }

    private fun duplicate(list: List<Note2>) {
        // The Boolean half of this pair decides whether the sheet offers the different-dates
        // option; the date half is only a default.
        val presetDate = list.getIfUniq {
            it.timestamp?.date
        }

        // Default date comes from the getIfUniq value, else the first selected note that has a
        // date, else LocalDate.now().
        val defaultDate = presetDate.second
                ?: list.firstOrNull { it.timestamp?.date != null }?.timestamp?.date
                ?: LocalDate.now()

        // Checklist options appear as soon as at least one selected note has a checklist.
        val data = DuplicateBottomSheetInput(
                defaultDate,
                showChecklistOptions = list.any { it.checklist != null },
                showDifferentDatesOption = !presetDate.first
        )

        DuplicateBottomSheet.show(fragment, data) {
            duplicateWithOptions(list, it)
        }
    }

    private fun duplicateWithOptions(notes: List<Note2>, options: DuplicateOptions) {
        dispatch(NoteAction.DuplicateNotes(notes, options))
    }

    private fun changeDate(list: List<Note2>) {
        val presetDate = list.getIfUniq {
            it.timestamp?.date
        }

        // When getIfUniq reports true, a single-date picker preset with its value is shown.
        // Otherwise the bulk reschedule dialog opens with the first dated note's date, or LocalDate.now().
        if (presetDate.first) {
            // The clear option is hidden, so this path always reports a date choice back to
            // applyDefaultDate.
            DateSelectionView.show(fragment, presetDate.second, showClearOption = false) { localDate, timeOfDay ->
                applyDefaultDate(list, localDate, timeOfDay)
            }
        } else {
            val defaultDate = list.firstOrNull { it.timestamp?.date != null }
                    ?.timestamp?.date ?: LocalDate.now()
            BulkRescheduleDialog.show(fragment, defaultDate) {
                applyDate(list, it)
            }
        }
    }

    private fun changeItemType(list: List<Note2>, type: ItemType) {
        dispatch(NoteAction.ChangeType(list, type))
    }

    private fun markAsDone(list: List<Note2>) {
        dispatch(NoteAction.MarkAsDone(list))
    }

    private fun markAsCancelled(list: List<Note2>) {
        dispatch(NoteAction.MarkAsCancelled(list))
    }

    private fun moveToBoard(list: List<Note2>) {
        // boardListProvider is a suspend function, so it is called inside onMain; a null result
        // ends the action without showing a picker.
        onMain {
            val boardList = boardListProvider.invoke() ?: return@onMain

            // Notes that have no board add null to this set.
            val selectedBoardIds = list.map { it.list?.listId }.toSet()
            // A board is preselected only when every note shares it: {A} gives A, while {A, null}
            // and {null} give null.
            val startBoardId = if (selectedBoardIds.size == 1) selectedBoardIds.first() else null
            // Because performAction rejects empty selections, this set has at least one entry
            // here, so the picker offers the no-board choice.
            val showBacklog = selectedBoardIds.isNotEmpty()

            // Choosing no board dispatches UpdateBoardList with null, and a click on a locked
            // project id calls showLockedProjectsPaywall.
            context.showProjectPicker(
                    boardList,
                    showCount = false,
                    allowNone = showBacklog,
                    selectedListId = startBoardId,
                    null,
                    onSelected = {
                        if (it != null) moveToSelectedBoard(list, it) else dispatch(NoteAction.UpdateBoardList(list, null))
                    },
                    lockedProjectIds = selectedKeySet(boardList),
                    onLockedProjectClick = { showLockedProjectsPaywall() })
        }
    }

    private fun pinToNotification(list: List<Note2>) {
        dispatch(NoteAction.PinAsNotification(list))
    }

    private fun confirmDelete(selectedItems: List<Note2>) {
        // Nothing is dispatched until the confirm callback runs.
        context.showConfirm(DialogType.Delete) {
            deleteNotes(selectedItems)
        }
    }

    private fun applyDate(notes: List<Note2>, options: BulkRescheduleOptions) {
        dispatch(NoteAction.Reschedule(notes, options))
    }

    private fun applyDefaultDate(notes: List<Note2>, date: LocalDate?, time: LocalTime?) {
        // Wraps the single picked date and time in BulkRescheduleOptions, so this path dispatches
        // the same Reschedule action as the bulk dialog.
        dispatch(NoteAction.Reschedule(notes, BulkRescheduleOptions(true, date, 0, time)))
    }

    private fun applyPriority(notes: List<Note2>, priority: Priority) {
        dispatch(NoteAction.UpdatePriority(notes, priority))
    }

    private fun moveToSelectedBoard(notes: List<Note2>, projectList: Project) {
        dispatch(NoteAction.UpdateBoardList(notes, projectList))
    }

    private fun deleteNotes(notes: List<Note2>) {
        dispatch(NoteAction.DeleteNotes(notes))
    }

    /**
     * Passes the value the upgrade callback receives into the purchase route for the
     * locked-projects feature.
     */
    private fun showLockedProjectsPaywall() {
        // Cancelling does nothing, and upgrading navigates only when the fragment is a
        // route fragment with a path.
        PurchaseProviderFactory.createProvider(context).guardFeature(null, Feature.LOCKED_PROJECTS, false, onSuccess = {}, onUpgrade = {
            (fragment as? RouterHolder)?.routerPath()?.navigate(createRoute(Feature.LOCKED_PROJECTS, it))
        })
    }
}
