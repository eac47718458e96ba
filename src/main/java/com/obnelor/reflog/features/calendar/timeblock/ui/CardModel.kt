package com.obnelor.reflog.features.calendar.timeblock.ui

import app.tags.MiniTag as Tag
import priority.Priority
import app.schedule.Progress
import java.time.LocalTime

/**
 * Normalized data model for time block card rendering.
 *
 * This is the "card-ready" representation that both AgendaRow and ScheduleBlock
 * get mapped into.
 */
internal data class CardModel(
    val title: String,
    val description: String?,
    val projectName: String?,
    val sourceColor: Int?,
    val priority: Priority?,
    val tags: List<Tag>,
    val checklist: Progress?,  // null = no checklist
    val statusIconType: CalendarItemType,
    val isFinished: Boolean,
    val startTime: LocalTime?,
    val endTime: LocalTime?
)
