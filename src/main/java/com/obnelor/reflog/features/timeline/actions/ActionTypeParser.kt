/*
 * Turns a fab menu action id into its TimelineActionType, or null for any unknown string.
 */
package com.obnelor.reflog.features.timeline.actions

fun String.parseType(): TimelineActionType? {
    // Matching is exact and case-sensitive, so "task" yields null.
    return when(this) {
        "Task" -> TimelineActionType.TASK
        "Note" -> TimelineActionType.NOTE
        "Bookmark" -> TimelineActionType.BOOKMARK
        "RTask" -> TimelineActionType.REPEATING_TASK
        "Reminder" -> TimelineActionType.REMINDER
        "BoardList" -> TimelineActionType.BOARD_LIST
        else -> null
    }
}
