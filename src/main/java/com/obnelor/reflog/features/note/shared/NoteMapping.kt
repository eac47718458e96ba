/*
 * Turns stored notes into list items and edits item lists without mutating them, either replacing
 * a note by id or adding a tag across all notes, while header rows stay untouched.
 */
package com.obnelor.reflog.features.note.shared

import boardmodel.Board
import com.obnelor.reflog.utils.replaceOrInsert
import notemodel.Note
import notemodel.StatusHelper
import tagmodel.Tag
import tagmodel.withTag

/**
 * Both status checks defer to StatusHelper using the item's task status.
 */
fun ListTask.isOverdue(): Boolean {
    return StatusHelper.isOverdue(taskStatusValue)
}

fun ListTask.isUpcoming(): Boolean {
    return StatusHelper.isUpcoming(taskStatusValue)
}

/**
 * The board is looked up in boardMap by the project's board id. A note with no project, or with an
 * unknown board, gets a null project. Reminders and the repeat setting are reduced to booleans.
 */
fun Note.toNoteItem(boardMap: Map<String, Board>): ListTask {
    val board = this.projectRef?.let { projectRef ->
        boardMap[projectRef.boardId]
    }

    return ListTask(
        id = id,
        title = title,
        description = description,
        typeValue = type,
        taskStatusValue = taskStatus,
        timestamp = dueDate,
        priorityValue = priority,
        project = board,
        checklist = checklist,
        tags = tags,
        hasReminders = reminders.isNotEmpty(),
        isRepeating = repeat != null,
        unplannedOrder = unplannedOrder,
        durationSeconds = durationSeconds
    )

}

fun List<Note>.toNoteItems(boardMap: Map<String, Board>): List<ListTask> {
    return map {
        it.toNoteItem(boardMap)
    }
}

/**
 * A null note returns the list unchanged. Otherwise only ListTask items with the same id count as
 * a match, so header rows are never replaced.
 */
fun List<NoteItem>.replaceNote(note: ListTask?): List<NoteItem> {
    note ?: return this

    return replaceOrInsert(note) { current ->
        isSameNote(note, current)
    }
}


private fun isSameNote(note: ListTask, item: NoteItem): Boolean {
    return item is ListTask && item.id == note.id
}

fun ListTask.addTag(tag: Tag): ListTask {
    // The tag list is rebuilt through withTag only when a tag of the same name is already present;
    // otherwise the same instance is returned.
    if (tags.any { it.name == tag.name }) {
        return copy(tags = tags.withTag(tag))
    }
    return this
}

/**
 * Header rows and other non-note items pass through unchanged.
 */
fun List<NoteItem>.addTagToAll(tag: Tag): List<NoteItem> {
    return map { item ->
        if (item is ListTask) {
            item.addTag(tag)
        } else {
            item
        }
    }
}
