/*
 * Builds NoteRoute values whose NoteExtras preset a new log entry or task: its title, date and
 * time, a pinned or completed flag, or a link to a checklist item. openNote instead loads an
 * existing note by id in the background. Inside onMain it either navigates straight to the note
 * or, for an item of a repeating task, shows a bottom sheet that lets the user open the item or
 * the repeating task. Both the direct path and the sheet's item button build their route through
 * createReference.
 */
package com.obnelor.reflog.features.note

import android.content.Context
import android.view.View
import com.obnelor.reflog.R
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl as NoteRepository
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.utils.onMain
import com.obnelor.reflog.widgets.SheetFactory
import com.obnelor.reflog.widgets.setOnClickListener
import com.obnelor.routes.Router
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import priority.Priority
import notes.NoteType as ItemType
import time.LocalDate
import time.LocalTime

/**
 * Holds no state, so every call returns a fresh route built only from its arguments.
 */
object NoteItemFactory {
    fun createItem(
            title: String,
            type: ItemType,
            name: String?,
            date: LocalDate?,
            time: LocalTime?,
            status: Int?,
            priority: Priority?,
            reminders: List<ResolvedReminderExtra>?,
            tags: List<String>?,
            quickAddChecklistTitles: List<String>?,
            checklistText: String?): NoteRoute {
        // A checklistText that is null, empty or only whitespace (for example "   ") becomes null;
        // every other argument is passed through unchanged.
        return NoteRoute(
                name = name,
                extras = NoteExtras(
                        title,
                        if (checklistText != null && !checklistText.isBlank()) checklistText else null,
                        type,
                        date = date,
                        time = time,
                        status = status,
                        resolvedReminders = reminders,
                        tags = tags,
                        quickAddChecklistTitles = quickAddChecklistTitles,
                        priority = priority))
    }

    /**
     * Unlike createItem, title and checklistText are passed unchanged, so a blank checklistText is
     * kept here.
     */
    fun createNoteFromText(title: String?, checklistText: String?): NoteRoute {
        return NoteRoute(
            extras = NoteExtras(
                title,
                checklistText,
                markAsPinned = true))
    }

    fun createLogEntry(): NoteRoute {
        return NoteRoute(
                extras = NoteExtras(
                        type = ItemType.LOG))
    }

    fun createLogForTarget(date: LocalDate?, time: LocalTime?): NoteRoute {
        return NoteRoute(
                extras = NoteExtras(
                        type = ItemType.LOG,
                        date = date,
                        time = time))
    }

    /**
     * No type is set here; the reference links the log to checklist item id inside the note given
     * as noteId, which is passed as checklistId.
     */
    fun createLinkedLog(id: String, noteId: String, date: LocalDate?): NoteRoute {
        return NoteRoute(
                extras = NoteExtras(
                        date = date,
                        reference = ChecklistItemExtra(id = id, checklistId = noteId)))
    }

    fun createNamedLog(name: String?): NoteRoute {
        return NoteRoute(
                name = name,
                extras = NoteExtras(type = ItemType.LOG))
    }

    /**
     * The existing id goes into sourceId, not id, so the route carries the source item alongside
     * extras that mark the log completed.
     */
    fun createCompletedLog(id: String): NoteRoute {
        return NoteRoute(
                sourceId = id,
                extras = NoteExtras(type = ItemType.LOG, markCompleted = true))
    }

    fun createFlaggedLog(): NoteRoute {
        return NoteRoute(
                extras = NoteExtras(
                        type = ItemType.LOG,
                        markAsPinned = true))
    }

    fun createTaskEntry(): NoteRoute {
        return NoteRoute(
                extras = NoteExtras(
                        type = ItemType.TASK))
    }

    fun createTitledTask(title: String?, date: LocalDate?, time: LocalTime?): NoteRoute {
        return NoteRoute(
            extras = NoteExtras(
                title = title,
                type = ItemType.TASK,
                date = date,
                time = time))
    }

    /**
     * time defaults to null, so callers can pass only a date.
     */
    fun createTaskForTarget(date: LocalDate?, time: LocalTime? = null): NoteRoute {
        return NoteRoute(
                extras = NoteExtras(
                        type = ItemType.TASK,
                        date = date,
                        time = time))
    }

    fun createNamedTask(name: String?): NoteRoute {
        return NoteRoute(
                name = name,
                extras = NoteExtras(type = ItemType.TASK))
    }

    /**
     * Same as createCompletedLog, but with the TASK type.
     */
    fun createCompletedTask(id: String): NoteRoute {
        return NoteRoute(
                sourceId = id,
                extras = NoteExtras(type = ItemType.TASK, markCompleted = true))
    }

    fun createPinnedTask(): NoteRoute {
        return NoteRoute(
                extras = NoteExtras(
                        type = ItemType.TASK,
                        markAsPinned = true))
    }

    /**
     * Returns at once; the load runs in a coroutine, and if no note exists for id it ends without
     * navigating or showing anything.
     */
    fun openNote(context: Context, id: String, router: Router) {
        GlobalScope.launch {
            val note = NoteRepository.getInstance().loadNoteById(id) ?: return@launch
            onMain {
                val taskId = note.repeatingTaskId
                // Item of a repeating task: let the user choose between the item and the repeating task
                if (taskId != null && !note.isRepeatingTaskExcluded) {
                    val sheet = SheetFactory.create(context, R.layout.bottom_sheet_note_options)
                    // Each sheet button navigates first and then dismisses the sheet, so the sheet
                    // stays up until the route has been requested.
                    sheet.setOnClickListener(R.id.open_item) { view ->
                        openNoteAndDismiss(router, id, sheet, view)
                    }
                    sheet.setOnClickListener(R.id.open_repeating_task) { view ->
                        openNewTaskAndDismiss(router, taskId, sheet, view)
                    }
                    sheet.show()
                } else {
                    router.navigate(createReference(id))
                }
            }
        }
    }

    private fun openNoteAndDismiss(router: Router, id: String, sheet: BottomSheetDialog, view: View) {
        router.navigate(createReference(id))
        sheet.dismiss()
    }

    /**
     * Opens the repeating task by its own id, not the note's id.
     */
    private fun openNewTaskAndDismiss(router: Router, taskId: String, sheet: BottomSheetDialog, view: View) {
        router.navigate(RepeatingTaskRoute(taskId = taskId))
        sheet.dismiss()
    }

    /**
     * A route with only id set refers to an existing note, unlike the create methods, which fill
     * extras for a new one.
     */
    fun createReference(id: String): NoteRoute {
        return NoteRoute(id = id)
    }
}
