/*
 * Converts Note2 records into ListTask list items and applies task or tag edits across mixed
 * Identifiable lists, leaving non-ListTask entries untouched.
 */
package com.obnelor.reflog.features.note.shared

import app.sorting.BoardList2
import app.tags.MiniTag
import app.tags.removeTag
import app.tasks.Note2
import app.notes.DraftFilters.isDone
import app.notes.DraftFilters.isPending
import com.obnelor.reflog.utils.replaceOrInsert

/**
 * Both flags delegate to DraftFilters on taskStatus.
 */
val ListTask.isCompletedItem: Boolean
    get() = isDone(taskStatus)

val ListTask.isOverdueItem: Boolean
    get() = isPending(taskStatus)

/**
 * Without a list, or with a listId absent from boardMap, boardList is null; reminders and
 * repeatingTaskId reduce to booleans.
 */
fun Note2.toNoteItem(boardMap: Map<String, BoardList2>): ListTask {
    return ListTask(
            id = id,
            title = title,
            description = description,
            type = type,
            taskStatus = taskStatus,
            timestamp = timestamp,
            priority = priority,
            boardList = list?.listId?.let { boardMap[it] },
            checklist = checklist,
            tags = tags,
            hasReminder = reminders.isNotEmpty(),
            isRepeating = repeatingTaskId != null,
            unplannedOrder = unplannedOrder,
            durationSeconds = durationSeconds)
}

fun List<Note2>.toNoteItems(boardMap: Map<String, BoardList2>): List<ListTask> {
    return map {
        it.toNoteItem(boardMap)
    }
}

/**
 * A null task returns the same list instance; non-ListTask entries never match the predicate.
 */
internal fun List<Identifiable>.withUpdatedTask(task: ListTask?): List<Identifiable> {
    task ?: return this

    return this.replaceOrInsert(task) {
        it is ListTask && it.id == task.id
    }
}

/**
 * Returns a copy with the matching tag removed when any tag shares tag.id; otherwise, including
 * empty tags, the same instance.
 */
fun ListTask.withTagAdded(tag: MiniTag): ListTask {
    if (this.tags.isEmpty()) {
        return this
    }

    this.tags.forEach {
        if (it.id == tag.id) {
            return this.copy(tags = this.tags.removeTag(tag))
        }
    }

    return this
}

fun List<Identifiable>.withTagInList(tag: MiniTag): List<Identifiable> {
    return this.map {
        when (it) {
            is ListTask -> it.withTagAdded(tag)
            else -> it
        }
    }
}
