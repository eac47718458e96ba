package com.obnelor.reflog.features.note.shared

import app.duplicate.DuplicateOptions
import com.obnelor.reflog.data.db.repository.NoteRepository
import app.reschedule.applyReschedule
import app.tasks.Note2
import app.tasks.NoteBoardList
import app.tasks.NoteDefaults
import app.tasks.TaskSource
import app.ui.nullIfEmpty
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase
import app.checklist.toChecklistProgress
import repository.ChecklistRepository
import java.time.ZonedDateTime

class NoteDetailsLoader(
    private val noteRepository: NoteRepository,
    private val checklistRepository: ChecklistRepository,
    private val boardListUseCase: BoardNoteUseCase,
    private val rescheduleUseCase: NoteDateUpdater
) {

    private suspend fun loadNote(noteId: String, options: DuplicateOptions): Note2? {
        val note = noteRepository.fetchNote(noteId)
        return note?.let {
            saveRescheduledNote(note, options)
        }
    }

    suspend fun loadNotes(notes: List<Note2>, options: DuplicateOptions): List<Note2> {
        // Notes for which loadNote returns null are dropped, so the result can be shorter than the
        // input.
        return notes.mapNotNull {
            loadNote(it.id, options)
        }
    }

    /**
     * Saves a copy of the note with a new id, the chosen date applied to its timestamp and rescheduled reminders.
     * The checklist is loaded with the selected checklist option, and the copy is placed at the end of
     * the chosen list, or else of the note's own list.
     * The original note's tags are applied to the copy.
     */
    private suspend fun saveRescheduledNote(note: Note2, options: DuplicateOptions): Note2 {
        val checklist = note.checklist?.id?.let { checklistId ->
            checklistRepository.copyChecklist(checklistId, options.checklistOption)
        }

        var list: NoteBoardList? = null
        val listOptions = options.listOptions

        // An explicit list option takes priority; if it carries no list id, the copy gets no list
        // and does not fall back to the note's own list.
        if (listOptions != null) {
            val listId = listOptions.listId
            if (listId != null) {
                list = NoteBoardList(listId, boardListUseCase.getNextPosition(listId).toFloat())
            }
        } else {
            note.list?.listId?.let { listId ->
                val listIdNonEmpty = listId.nullIfEmpty()
                if (listIdNonEmpty != null) {
                    val pos = boardListUseCase.getNextPosition(listIdNonEmpty)
                    list = NoteBoardList(listIdNonEmpty, pos.toFloat())
                }
            }
        }

        // apply the chosen date to the note's timestamp, if one was given
        val date = options.date
        val timestamp = if (date != null) {
            date.applyReschedule(note.timestamp)
        } else {
            note.timestamp
        }

        // Reminder ids are cleared, as the note id is below, so the copy shares no ids with the
        // original.
        val reminders = rescheduleUseCase.computeReminders(note, timestamp).map { it.copy(id = "") }

        // Server id, completion, repeat links and the source are reset, so the copy starts as a
        // user-created note with the default status. Both created and updated are set when the
        // copy is made.
        return note.copy(
                id = "",
                serverId = null,
                created = ZonedDateTime.now(),
                updated = ZonedDateTime.now(),
                timestamp = timestamp,
                completedAt = null,
                taskStatus = NoteDefaults.defaultTaskStatus(),
                reminders = reminders,
                checklist = checklist?.toChecklistProgress(),
                list = list,
                generatedBy = TaskSource.USER,
                repeatingTaskId = null,
                repeatingTaskExcluded = false,
                deleted = false
        ).let {
            // The original tags are passed as tags to add, with nothing to remove.
            noteRepository.saveFullNote(it, note.tags, emptySet())
        }
    }

}
