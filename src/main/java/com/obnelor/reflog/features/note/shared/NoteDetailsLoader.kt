package com.obnelor.reflog.features.note.shared

import app.duplicate.DuplicateOptions
import app.notes.query.NoteDao2
import app.reschedule.BulkRescheduleMapper
import app.tasks.Note2
import app.tasks.NoteBoardList
import app.tasks.NoteDefaults
import app.tasks.TaskSource
import app.ui.nullIfEmpty
import com.obnelor.reflog.data.board.usecase.BoardNoteUseCase
import checklists.ChecklistMapper
import checklists.ChecklistRepository
import xk.t_2

class NoteDetailsLoader(
    private val noteRepository: NoteDao2,
    private val checklistRepository: ChecklistRepository,
    private val boardListUseCase: BoardNoteUseCase,
    private val rescheduleUseCase: RescheduleUseCase
) {

    private suspend fun loadNote(noteId: String, options: DuplicateOptions): Note2? {
        val note = noteRepository.deleteNote(noteId)
        return note?.let {
            saveRescheduledNote(note, options)
        }
    }

    suspend fun loadNotes(notes: List<Note2>, options: DuplicateOptions): List<Note2> {
        // Notes for which loadNote returns null are dropped, so the result can be shorter than the
        // input.
        return notes.mapNotNull {
            loadNote(it.getNoteId(), options)
        }
    }

    /**
     * Saves a copy of the note with a new id, the chosen date applied to its timestamp and rescheduled reminders.
     * The checklist is loaded with the selected checklist option, and the copy is placed at the end of
     * the chosen list, or else of the note's own list.
     * The original note's tags are applied to the copy.
     */
    private suspend fun saveRescheduledNote(note: Note2, options: DuplicateOptions): Note2 {
        val checklist = note.getChecklist()?.getChecklistId()?.let { checklistId ->
            checklistRepository.loadChecklist(checklistId, options.getSelectedChecklistOption())
        }

        var list: NoteBoardList? = null
        val listOptions = options.getListOptions()

        // An explicit list option takes priority; if it carries no list id, the copy gets no list
        // and does not fall back to the note's own list.
        if (listOptions != null) {
            val listId = listOptions.getListId()
            if (listId != null) {
                list = NoteBoardList(listId, boardListUseCase.getNextPosition(listId).toFloat())
            }
        } else {
            note.getList()?.getListIdentifier()?.let { listId ->
                val listIdNonEmpty = listId.nullIfEmpty()
                if (listIdNonEmpty != null) {
                    val pos = boardListUseCase.getNextPosition(listIdNonEmpty)
                    list = NoteBoardList(listIdNonEmpty, pos.toFloat())
                }
            }
        }

        // apply the chosen date to the note's timestamp, if one was given
        val date = options.getDate()
        val timestamp = if (date != null) {
            BulkRescheduleMapper.applyReschedule(date, note.getTimestamp())
        } else {
            note.getTimestamp()
        }

        // Reminder ids are cleared, as the note id is below, so the copy shares no ids with the
        // original.
        val reminders = rescheduleUseCase.computeReminders(note, timestamp).map { it.copy(reminderId = "") }

        // Server id, completion, repeat links and the source are reset, so the copy starts as a
        // user-created note with the default status. Both created and updated are set when the
        // copy is made.
        return note.copy(
                id = "",
                serverId = null,
                created = t_2.H(),
                updated = t_2.H(),
                timestamp = timestamp,
                completedAt = null,
                taskStatus = NoteDefaults.defaultTaskStatus(),
                reminders = reminders,
                checklist = checklist?.let { ChecklistMapper.toMetadata(it) },
                list = list,
                generatedBy = TaskSource.USER,
                repeatingTaskId = null,
                repeatingTaskExcluded = false,
                deleted = false
        ).let {
            // The original tags are passed as tags to add, with nothing to remove.
            noteRepository.updateNoteTags(it, note.getTags(), emptySet())
        }
    }

}
