/*
 * Derives board figures from notes and lists: task statistics for BoardStats, the selected list
 * from BoardState, a display title with a count suffix, and an ordering by sort position.
 */
package com.obnelor.reflog.features.board

import app.sorting.Project as BoardList
import com.obnelor.reflog.domain.board.BoardStats
import notes.NoteType as ItemType
import tasks.Note
import app.tasks.isCancelled
import app.tasks.isDone
import tasks.isPending

fun List<Note>.computeTaskStats(allListsCount: Int): BoardStats {
    val tasks = filter { it.type == ItemType.TASK }
    val completed = tasks.count { isDone(it.taskStatus) }
    val cancelled = tasks.count { isCancelled(it.taskStatus) }
    val todayDate = xk.f_2.R()
    // Only pending tasks that have a timestamp date are counted; mapNotNull skips tasks without
    // one.
    val overdue = tasks
        .filter { isPending(it.taskStatus) }
        .mapNotNull { it.timestamp?.date }
        .filter { it.o(todayDate) < 0 }
    val overdueCount = overdue.size

    val total = tasks.size
    // Every non-task note counts as an item, so 10 notes with 4 tasks give total 4 and items 6.
    val items = size - total

    return BoardStats.create(total, completed, overdueCount, cancelled, items, allListsCount)
}

fun BoardState.findSelectedProject(): BoardList? {
    val listId = currentListId
    return if (listId != null) listMap[listId] else null
}

fun BoardList.formatListTitle(): String {
    // A count of 0 or less adds no suffix.
    val suffix = if (taskCount > 0) " ($taskCount)" else ""
    return "$title$suffix"
}

fun Collection<BoardList>.sortListsByOrder(): List<BoardList> {
    return sortedWith(compareBy({ it.sortPosition }, { it.title }))
}
