/*
 * Derives board statistics from notes and provides helpers to find the selected board, order
 * boards and format their titles.
 */
package com.obnelor.reflog.features.board

import app.sorting.Project as Board
import domain.ListDetails
import app.tasks.Note2
import notes.NoteType
import app.notes.isCompleted
import app.notes.DraftFilters.isOpen
import app.notes.DraftFilters.isPending
import java.time.LocalDate

fun List<Note2>.computeBoardStats(updatedAt: Int): ListDetails {
    val tasks = filter { it.type == NoteType.TASK }

    val completed = tasks.count { isCompleted(it.taskStatus) }
    val pending = tasks.count { isPending(it.taskStatus) }
    // Every non-task item counts as a note.
    val notes = size - tasks.size

    val today = LocalDate.now()
    // Only open tasks dated strictly before today count, so a task due today is not overdue.
    val overdue = tasks.filter { isOpen(it.taskStatus) }
            .mapNotNull { it.timestamp?.date }
            .count { it < today }

    return ListDetails.create(tasks.size, completed, overdue, pending, notes, updatedAt)
}

fun BoardState2.findSelectedList(): Board? {
    return currentListId?.let { lists[it] }
}

fun Collection<Board>.sortListsByOrder(): List<Board> {
    return sortedWith(compareBy({ it.order }, { it.name }))
}

fun Board.formatListTitle(): String {
    // Inbox with count 4 gives "Inbox (4)"; with a count of zero or less the name is left bare.
    return name + (if (draftCount > 0) " (${draftCount})" else "")
}
