/*
 * Turns the two calendar item hierarchies, agenda rows and schedule blocks, into the single
 * CardModel that the card styling and rendering code reads. Each mapping is a when over the item's
 * subtype, and each branch fills only the fields that subtype carries, leaving the rest null,
 * false or empty. The shared nonBlankOrNull helper decides which description reaches the card.
 */
package com.obnelor.reflog.features.calendar.timeblock.ui

import app.schedule.AgendaRow
import app.schedule.ScheduleBlock

/*
 * Maps AgendaRow and ScheduleBlock to CardModel for card rendering.
 * Centralizes mapping logic to maintain single source of truth.
 */

// Returns value only when the receiver text is non-empty and value is not blank
private fun String.nonBlankOrNull(value: String): String? {
    // The receiver is only tested for being non-empty, while the value returned is the argument.
    // For example, description "abc" with preview "  " gives null, and description "" with preview
    // "abc" also gives null.
    return value.takeIf { this.isNotEmpty() && !value.isBlank() }
}

/**
 * Agenda rows never carry a description, tags, checklist or times, so those fields are always
 * empty or null here. Only TaskRow passes its own isFinished; the other rows are treated as
 * unfinished.
 */
internal fun AgendaRow.toCardModelFromTask(): CardModel {
    // The when has no else branch, so it must cover every subtype; adding a new AgendaRow subtype
    // stops compilation until a branch is written for it.
    return when (val item = this) {
        is AgendaRow.TaskRow -> CardModel(
            title = item.title,
            description = null,
            projectName = item.projectName,
            sourceColor = item.color,
            priority = item.priority,
            tags = emptyList(),
            checklist = null,
            statusIconType = rowStatusIconType(item),
            isFinished = item.isFinished,
            startTime = null,
            endTime = null
        )

        is AgendaRow.EventRow -> CardModel(
            title = item.title,
            description = null,
            projectName = null,
            sourceColor = item.color,
            priority = null,
            tags = emptyList(),
            checklist = null,
            statusIconType = rowStatusIconType(item),
            isFinished = false,
            startTime = null,
            endTime = null
        )

        is AgendaRow.RepeatRow -> CardModel(
            title = item.title,
            description = null,
            projectName = item.projectName,
            sourceColor = item.color,
            priority = item.priority,
            tags = emptyList(),
            checklist = null,
            statusIconType = rowStatusIconType(item),
            isFinished = false,
            startTime = null,
            endTime = null
        )
    }
}

/**
 * In every branch, start comes from trueStartTime, and the end is dropped when the block continues
 * past midnight, so the card shows no end time. A checklist is kept only on TaskBlock and only
 * when hasItems is true; otherwise the card shows no checklist. ReminderBlock has no source color,
 * so styling falls back to the theme colors.
 */
internal fun ScheduleBlock.toCardModelFromTimelineItem(): CardModel {
    // All four ScheduleBlock subtypes are matched without an else branch, so any new subtype must
    // get its own mapping here.
    return when (val item = this) {
        is ScheduleBlock.TaskBlock -> CardModel(
            title = item.title,
            description = item.note.description.nonBlankOrNull(item.note.descriptionPreview),
            projectName = item.projectName,
            sourceColor = item.verticalIndicatorColor,
            priority = item.priority,
            tags = item.tags,
            checklist = item.checklistProgress?.takeIf { it.hasItems },
            statusIconType = blockStatusIconType(item),
            isFinished = item.isFinished,
            startTime = item.trueStartTime,
            endTime = if (item.isContinuesToNextDay) null else item.endTime
        )

        is ScheduleBlock.EventBlock -> CardModel(
            title = item.title,
            description = item.linkedEvent.description.nonBlankOrNull(item.linkedEvent.descriptionPreview),
            projectName = null,
            sourceColor = item.verticalIndicatorColor,
            priority = null,
            tags = emptyList(),
            checklist = null,
            statusIconType = blockStatusIconType(item),
            isFinished = false,
            startTime = item.trueStartTime,
            endTime = if (item.isContinuesToNextDay) null else item.endTime
        )

        is ScheduleBlock.ReminderBlock -> CardModel(
            title = item.title,
            description = null,
            projectName = null,
            sourceColor = null,
            priority = item.priority,
            tags = item.tags,
            checklist = null,
            statusIconType = blockStatusIconType(item),
            isFinished = false,
            startTime = item.trueStartTime,
            endTime = if (item.isContinuesToNextDay) null else item.endTime
        )

        is ScheduleBlock.RepeatingTaskBlock -> CardModel(
            title = item.title,
            description = item.repeatingTaskDetails.description.nonBlankOrNull(item.repeatingTaskDetails.descriptionPreview),
            projectName = item.projectName,
            sourceColor = item.verticalIndicatorColor,
            priority = item.priority,
            tags = item.tags,
            checklist = null,
            statusIconType = blockStatusIconType(item),
            isFinished = false,
            startTime = item.trueStartTime,
            endTime = if (item.isContinuesToNextDay) null else item.endTime
        )
    }
}
