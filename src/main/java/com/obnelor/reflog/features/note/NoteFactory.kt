/*
 * Builds NoteRoute values that open the note editor, each preset with a NoteExtras draft for one
 * entry point such as a log, task, checklist item or bookmark import, or with an existing note id.
 * The create methods only fill a draft and an optional listId or sourceId, and leave navigation to
 * the caller. openNote is the one method that navigates itself: it loads the note in a coroutine,
 * then either pushes the note route at once or first lets the user choose between the note and its
 * repeating task.
 */
package com.obnelor.reflog.features.note

import android.content.Context
import notes.NoteType as ItemType
import com.obnelor.reflog.R
import com.obnelor.reflog.data.db.repository.NoteRepositoryImpl
import com.obnelor.reflog.features.task.repeating.details.RepeatingTaskRoute
import com.obnelor.reflog.utils.onMain
import com.obnelor.reflog.widgets.BottomSheetDialogs
import com.obnelor.reflog.widgets.DialogViewUtils
import com.obnelor.routes.Router
import priority.Priority
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.LocalTime

object NoteFactory {

    fun createNote(
            title: String,
            type: ItemType,
            listId: String?,
            date: LocalDate?,
            time: LocalTime?,
            durationSeconds: Int?,
            priority: Priority?,
            reminders: List<ResolvedReminderExtra>?,
            labels: List<String>?,
            checklistItems: List<String>?,
            description: String?
    ): NoteRoute {
        // Blank descriptions become null, so "  " opens the editor with no description; labels are
        // carried as tagIds and checklistItems as quickAddChecklistTitles.
        return NoteRoute(
                listId = listId,
                draft = NoteExtras(
                        title = title,
                        description = description?.takeIf { !it.isBlank() },
                        type = type,
                        date = date,
                        time = time,
                        durationSeconds = durationSeconds,
                        priority = priority,
                        reminders = reminders,
                        tagIds = labels,
                        quickAddChecklistTitles = checklistItems
                )
        )
    }

    fun createNoteWithToast(title: String?, description: String?): NoteRoute {
        return NoteRoute(
                draft = NoteExtras(title = title, description = description, showToastWhenSaved = true)
        )
    }

    fun createLogEntry(): NoteRoute {
        return NoteRoute(draft = NoteExtras(type = ItemType.LOG))
    }

    fun createLogAt(day: LocalDate?, time: LocalTime?): NoteRoute {
        return NoteRoute(
                draft = NoteExtras(type = ItemType.LOG, date = day, time = time)
        )
    }

    /**
     * No type is given, so the draft's type stays null. The ChecklistItemExtra links the draft to
     * checklist item id within note noteId.
     */
    fun createChecklistItem(id: String, noteId: String, date: LocalDate?): NoteRoute {
        return NoteRoute(
                draft = NoteExtras(date = date, checklistItemExtra = ChecklistItemExtra(id, noteId))
        )
    }

    /**
     * Differs from createLogEntry only by passing listId to the route.
     */
    fun createLogWithText(listId: String?): NoteRoute {
        return NoteRoute(listId = listId, draft = NoteExtras(type = ItemType.LOG))
    }

    /**
     * The bookmark id goes into sourceId and the draft sets setBookmarkImportedResult;
     * createTaskForBookmark does the same with type TASK.
     */
    fun createLogForBookmark(id: String): NoteRoute {
        return NoteRoute(
                sourceId = id,
                draft = NoteExtras(
                        type = ItemType.LOG,
                        setBookmarkImportedResult = true)
        )
    }

    fun createToastLog(): NoteRoute {
        return NoteRoute(draft = NoteExtras(type = ItemType.LOG, showToastWhenSaved = true))
    }

    fun createTaskEntry(): NoteRoute {
        return NoteRoute(draft = NoteExtras(type = ItemType.TASK))
    }

    fun createTaskWithTitle(title: String?, date: LocalDate?, time: LocalTime?): NoteRoute {
        return NoteRoute(
                draft = NoteExtras(title = title, type = ItemType.TASK, date = date, time = time)
        )
    }

    /**
     * time defaults to null, so createTaskAt(day) opens a task draft with only a date.
     */
    fun createTaskAt(day: LocalDate?, time: LocalTime? = null): NoteRoute {
        return NoteRoute(
                draft = NoteExtras(type = ItemType.TASK, date = day, time = time)
        )
    }

    fun createTaskWithText(listId: String?): NoteRoute {
        return NoteRoute(listId = listId, draft = NoteExtras(type = ItemType.TASK))
    }

    fun createTaskForBookmark(id: String): NoteRoute {
        return NoteRoute(
                sourceId = id,
                draft = NoteExtras(
                        type = ItemType.TASK,
                        setBookmarkImportedResult = true
                )
        )
    }

    fun createTaskWithToast(): NoteRoute {
        return NoteRoute(draft = NoteExtras(type = ItemType.TASK, showToastWhenSaved = true))
    }

    /**
     * Runs the repository lookup in GlobalScope, so it is not tied to the calling screen's
     * lifecycle; if fetchNote returns null, nothing is shown and no route is pushed.
     */
    fun openNote(context: Context, id: String, router: Router) {
        GlobalScope.launch {
            val note = NoteRepositoryImpl.getInstance().fetchNote(id) ?: return@launch
            onMain {
                // A note that belongs to a repeating task lets the user pick the note or its repeating task.
                val taskId = note.repeatingTaskId
                // A note excluded from its repeating task opens directly, the same as one with no
                // repeatingTaskId.
                if (taskId != null && !note.repeatingTaskExcluded) {
                    val dialog = BottomSheetDialogs.createSheetDefault(context, R.layout.bottom_sheet_open_note_or_task)
                    // Each button pushes its route before dismissing the sheet, and the sheet is
                    // shown only after both listeners are set.
                    DialogViewUtils.setClickListener(dialog, R.id.open_note) {
                        router.pushPath(createNoteById(id))
                        dialog.dismiss()
                    }
                    DialogViewUtils.setClickListener(dialog, R.id.open_repeating_task) {
                        router.pushPath(RepeatingTaskRoute(taskId))
                        dialog.dismiss()
                    }
                    dialog.show()
                } else {
                    router.pushPath(createNoteById(id))
                }
            }
        }
    }

    /**
     * Sets only noteId and leaves the draft unset; both openNote paths that open the note itself
     * go through here.
     */
    fun createNoteById(id: String): NoteRoute {
        return NoteRoute(noteId = id)
    }

}
