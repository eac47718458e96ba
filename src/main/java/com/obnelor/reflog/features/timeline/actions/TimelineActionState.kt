/*
 * Immutable timeline action state holding item counts, bookmark visibility, a timestamp and the
 * latest board list; both counts default to -1.
 */
package com.obnelor.reflog.features.timeline.actions

import app.sorting.Project
import java.time.ZonedDateTime

/**
 * TimelineFabController ignores every field here until initialized is true.
 */
data class TimelineActionState(
        val initialized: Boolean = false,
        val totalReminders: Int = -1,
        val totalRepeatingTasks: Int = -1,
        val showBookmarks: Boolean = true,
        val timestamp: ZonedDateTime = ZonedDateTime.now(),
        val latestBoardList: Project? = null) {

    val zonedTimestamp: ZonedDateTime
        get() = timestamp
}
