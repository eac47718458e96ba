/*
 * Provides the rules AgendaBuilder relies on: sort comparators for agenda rows, the
 * duration-to-end rule shared by notes, repeating tasks and reminders, checklist progress
 * counting, and helpers that measure or clamp a task segment inside one day. Durations arrive in
 * seconds and become whole minutes, with a 30-minute default. An end reaching midnight is pinned
 * to 23:59:59, and continuesToNextDay is set only when the span ends strictly after midnight. The
 * public functions at the top only delegate to the private implementations further down.
 */
package app.schedule

import app.checklist.ChecklistEntry
import app.notes.DraftFilters
import app.tasks.Note2
import app.notes.getTimeOfDay
import app.reminder.model.Reminder2
import com.obnelor.reflog.features.timeline.configuration.TimelineSortOrder
import java.time.LocalDate
import java.time.LocalTime

fun getComparator(sortOrder: TimelineSortOrder): Comparator<AgendaRow> {
    return buildComparator(sortOrder)
}

fun getPriority(item: AgendaRow): Int {
    return readPriority(item)
}

fun getRating(item: AgendaRow): Float {
    return readRating(item)
}

fun getSortTitle(item: AgendaRow): String {
    return readSortTitle(item)
}

fun toTimeSpan(start: LocalTime, durationSeconds: Int?): TimeSpan {
    return makeTimeSpan(start, durationSeconds)
}

fun durationHours(durationSeconds: Int?): Long {
    return parseDurationHours(durationSeconds)
}

fun toEventItem(reminder: Reminder2, date: LocalDate): ScheduleBlock.ReminderBlock {
    return buildEventItem(reminder, date)
}

fun toProgress(checklist: ChecklistEntry): Progress {
    return buildProgress(checklist)
}

private fun buildComparator(sortOrder: TimelineSortOrder): Comparator<AgendaRow> {
    // Sorts by rating ascending, using the note's timelineOrder. Rows that are not task rows, or
    // tasks with no order, rate Float.MAX_VALUE and sort after ordered tasks.
    val base = Comparator<AgendaRow> { left, right ->
        compareValues(getRating(left), getRating(right))
    }

    return when (sortOrder) {
        // TIMESTAMP_DESC and TIMESTAMP_ASC share one comparator: rating ascending, then priority
        // with higher levels first, then lowercase title.
        TimelineSortOrder.TIMESTAMP_DESC,
        TimelineSortOrder.TIMESTAMP_ASC -> {
            base
                .thenComparator { left, right -> compareValues(getPriority(right), getPriority(left)) }
                .thenComparator { left, right -> compareValues(getSortTitle(left), getSortTitle(right)) }
        }
        // Compares priority first (higher level first for DESC, lower first for ASC), then breaks
        // ties by rating and lowercase title.
        TimelineSortOrder.PRIORITY_DESC -> {
            Comparator<AgendaRow> { left, right -> compareValues(getPriority(right), getPriority(left)) }
                .thenComparator { left, right -> compareValues(getRating(left), getRating(right)) }
                .thenComparator { left, right -> compareValues(getSortTitle(left), getSortTitle(right)) }
        }
        TimelineSortOrder.PRIORITY_ASC -> {
            Comparator<AgendaRow> { left, right -> compareValues(getPriority(left), getPriority(right)) }
                .thenComparator { left, right -> compareValues(getRating(left), getRating(right)) }
                .thenComparator { left, right -> compareValues(getSortTitle(left), getSortTitle(right)) }
        }
    }
}

private fun readPriority(item: AgendaRow): Int {
    // A missing priority counts as level 0, so it sorts with the lowest levels.
    return item.priority?.level ?: 0
}

private fun readRating(item: AgendaRow): Float {
    val note = (item as? AgendaRow.TaskRow)?.note
    return note?.timelineOrder ?: Float.MAX_VALUE
}

private fun readSortTitle(item: AgendaRow): String {
    return item.title.lowercase()
}

private fun makeTimeSpan(start: LocalTime, durationSeconds: Int?): TimeSpan {
    val totalHours = parseDurationHours(durationSeconds)
    val startMinute = start.toSecondOfDay() / 60
    // 23:30 with 30 minutes reaches exactly 1440, giving an end of 23:59:59 and false. With 31
    // minutes, the total passes 1440 and the result is true.
    return if (startMinute + totalHours >= 24 * 60) {
        TimeSpan(LocalTime.of(23, 59, 59), startMinute + totalHours > 24 * 60)
    } else {
        TimeSpan(start.plusMinutes(totalHours), false)
    }
}

private fun parseDurationHours(durationSeconds: Int?): Long {
    // Seconds are truncated to whole minutes, so 90 gives 1 and 59 gives 0. Null, zero or negative
    // values fall back to the default.
    return if (durationSeconds != null && durationSeconds > 0) {
        durationSeconds / 60L
    } else {
        30 // 30 minutes default
    }
}

private fun buildEventItem(reminder: Reminder2, date: LocalDate): ScheduleBlock.ReminderBlock {
    // The reminder's time of day is both its start and its trueStartTime. Reminders are never
    // built as continuation segments.
    val start = reminder.secondsOfDay
    val span = makeTimeSpan(start, reminder.durationSeconds)
    return ScheduleBlock.ReminderBlock(
        id = reminder.identifier,
        title = reminder.title.ifEmpty { "" },
        startTime = start,
        endTime = span.endTime,
        priority = null,
        tags = reminder.tags.toList(),
        isFinished = false,
        trueStartTime = start,
        isContinuationSegment = false,
        continuesToNextDay = span.continuesToNextDay
    )
}

/**
 * Returns the dates covered by the note's scheduled span: its own date, plus the
 * following day when the span runs past midnight. Returns null when the note has no date.
 */
fun getOccurrenceDates(note: Note2): Set<LocalDate>? {
    // For example, a note at 23:00 lasting 5400 seconds covers its date and the next one, while a
    // note without a time of day covers only its date.
    val stored = note.timestamp?.dateValue ?: return null
    val time = note.getTimeOfDay() ?: return setOf(stored)
    val span = makeTimeSpan(time, note.durationSeconds)
    return if (span.continuesToNextDay) setOf(stored, stored.plusDays(1)) else setOf(stored)
}

private fun buildProgress(checklist: ChecklistEntry): Progress {
    // An empty checklist gives 0 done out of 0.
    var done = 0
    checklist.items.forEach { item ->
        if (DraftFilters.isDoneStatus(item.status)) {
            done += 1
        }
    }
    return Progress(done = done, outOf = checklist.items.size)
}

/**
 * Seconds the task occupies on its segment's day. A continuation segment counts the time
 * from its true start until midnight plus the time up to [effectiveEnd]; a segment that
 * continues to the next day counts its duration minus the part cut off before [effectiveStart].
 */
fun computeSpanSeconds(
    task: ScheduleBlock.TaskBlock,
    effectiveStart: LocalTime,
    effectiveEnd: LocalTime
): Long = when {
    // For example, a true start of 23:00 (82800) and an effectiveEnd of 01:00 give 3600 + 3600 =
    // 7200 seconds.
    task.isContinuationSegment ->
        (86400L - task.trueStartTime.toSecondOfDay()) +
            effectiveEnd.toSecondOfDay()
    task.continuesToNextDay -> {
        // Uses the same 1800-second default as parseDurationHours. For example, a task starting
        // 22:30 and lasting 5400 seconds, with effectiveStart 23:00, counts 5400 - 1800 = 3600
        // seconds.
        val durationSeconds = task.note.durationSeconds?.takeIf { it > 0 }?.toLong()
            ?: 1800L
        durationSeconds - (effectiveStart.toSecondOfDay() - task.startTime.toSecondOfDay())
    }
    else -> (effectiveEnd.toSecondOfDay() - effectiveStart.toSecondOfDay()).toLong()
}

fun clampEndToDay(block: ScheduleBlock.TaskBlock, end: LocalTime): LocalTime {
    val endSeconds = block.trueStartTime.toSecondOfDay().toLong()
    val rem = 86400L - (86400L - endSeconds)
    // LocalTime.MAX is at second 86399, so the coerced cap is always accepted by ofSecondOfDay.
    val maxSeconds = LocalTime.MAX.toSecondOfDay().toLong()
    val cap = rem.coerceIn(0L, maxSeconds)
    return if (end.toSecondOfDay().toLong() > cap) {
        LocalTime.ofSecondOfDay(cap)
    } else {
        end
    }
}

fun clampStartToDay(block: ScheduleBlock.TaskBlock, start: LocalTime): LocalTime {
    val dur = block.note.durationSeconds?.takeIf { it > 0 }?.toLong()
        ?: 1800L
    val endSec = block.startTime.toSecondOfDay().toLong() + dur
    // The floor is how many seconds past the next midnight the span reaches. For example,
    // startTime 23:00 with 7200 seconds gives 90000 - 86400 = 3600, so a start before 01:00 is
    // raised to 01:00. A span ending by midnight gives 0 and leaves start unchanged.
    val startFloor = (endSec - 86400L).coerceIn(0L, LocalTime.MAX.toSecondOfDay().toLong())
    return if (start.toSecondOfDay().toLong() < startFloor) {
        LocalTime.ofSecondOfDay(startFloor)
    } else {
        start
    }
}
