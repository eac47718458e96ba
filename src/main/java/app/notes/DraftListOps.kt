package app.notes

import app.tasks.Note2
import app.tasks.NoteDefaults
import app.tasks.TaskSource
import app.tasks.upsertTask
import app.tasks.withoutTask
import com.obnelor.reflog.utils.replace
import due.DueTimestamp
import notes.NoteType as ItemType
import priority.Priority
import java.time.ZonedDateTime

/**
 * New unsaved notes (drafts, id "") and the edits of the note lists that screens keep: a note
 * is matched by its id.
 */
object DraftListOps {
    fun createDraft(time: ZonedDateTime?, type: ItemType): Note2 = Note2(
        id = "",
        title = "",
        description = "",
        timestamp = DueTimestamp.fromZoned(time),
        type = type,
        taskStatus = NoteDefaults.defaultStatus(),
        priority = Priority.UNPRIORITZED,
        generatedBy = TaskSource.USER,
        deleted = false
    )

    fun draftNoteForItemType(time: ZonedDateTime?, itemType: ItemType): Note2 = createDraft(time, itemType)

    fun createDefault(type: ItemType): Note2 = createDraft(null, type)

    fun removeDraft(drafts: List<Note2>, draft: Note2): List<Note2> = drafts.withoutTask(draft)

    fun updateDraft(drafts: List<Note2>, draft: Note2): List<Note2> = drafts.upsertTask(draft)

    fun removeNote(notes: List<Note2>, note: Note2): List<Note2> = notes.withoutTask(note)

    fun replaceNote(notes: List<Note2>, note: Note2): List<Note2> = notes.replace(note) { it.id == note.id }
}

/** A new, unsaved and undated note of [type], to be filled in with copy(). */
fun emptyNote(type: ItemType): Note2 = DraftListOps.createDefault(type)
