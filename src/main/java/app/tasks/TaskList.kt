/*
 * Extension helpers that derive new note lists without changing the input. Notes are matched by
 * id, so removing, replacing and retaining work on ids alone, and a null task leaves the list as
 * it was.
 */
package app.tasks

import due.DueTimestamp
import app.tags.MiniTag
import com.obnelor.reflog.utils.replaceOrInsert
import priority.Priority
import java.time.ZonedDateTime
import notes.NoteType as ItemType
import notes.ItemStatus as TaskStatus

fun List<Note2>.withoutTask(task: Note2?): List<Note2> {
    return task?.let { deleteTask ->
        this.filterNot { it.id == deleteTask.id }
    } ?: this
}

fun List<Note2>.withoutIds(ids: Collection<String>): List<Note2> {
    val set = ids.toSet()
    return this.filterNot { set.contains(it.id) }
}

/**
 * Only notes that carry the tag are copied; the rest are kept as the same instances.
 */
fun List<Note2>.withoutTag(tagId: String): List<Note2> {
    return this.map { note ->
        if (note.tags.any { it.id == tagId }) {
            note.copy(tags = note.tags.filterNot { it.id == tagId }.toSet())
        } else {
            note
        }
    }
}

fun List<Note2>.upsertTask(task: Note2?): List<Note2> {
    return task?.let { upTask ->
        this.replaceOrInsert(upTask) {
            it.id == upTask.id
        }
    } ?: this
}

fun createTask(
    time: ZonedDateTime = ZonedDateTime.now(),
    type: ItemType,
): Note2 {
    // Builds a pending, unprioritized, user-made note due at the given time, with an empty id,
    // title and description.
    return Note2(id = "", title = "", description = "", timestamp = DueTimestamp.fromZoned(time), type = type, taskStatus = TaskStatus.PENDING, priority = Priority.UNPRIORITZED, generatedBy = TaskSource.USER, deleted = false)
}

fun List<Note2>.retainTasksWithIds(ids: Set<String>): List<Note2> {
    return this.filter { ids.contains(it.id) }
}

fun List<Note2>.updateTagForAll(tag: MiniTag): List<Note2> {
    return this.map { it.updateTag(tag) }
}

// Replaces the tag with the same key, if the note has one.
fun Note2.updateTag(tag: MiniTag): Note2 {
    if (this.tags.isEmpty()) return this

    // A note without the tag is returned as is, so updateTagForAll copies only the notes that hold
    // it.
    this.tags.find { it.id == tag.id } ?: return this

    return this.copy(tags = (this.tags.filterNot { it.id == tag.id } + tag).toSet())
}
