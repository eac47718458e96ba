/*
 * Supplies the sort order for agenda preview items and the day-clamping arithmetic for timed
 * blocks. computeEnd turns a start time and a duration in seconds into a same-day end plus an
 * overflow flag. buildTaskItem and getOccurrenceDates reuse that result. The TaskBlock extensions
 * bound a block's start, end and duration in seconds, using its true start time and the note's
 * duration.
 */
package app.preview

import app.checklist.ChecklistEntry
import app.reminder.model.Reminder2
import app.tasks.Note2
import app.tasks.getDueTime
import app.tasks.isDone
import com.obnelor.reflog.features.timeline.configuration.TimelineSortOrder
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import java.util.Locale

internal fun createComparator(sortOrder: TimelineSortOrder): Comparator<PreviewItem> {
    return when (sortOrder) {
        // Both timestamp orders use the same chain: timeline order ascending, then higher priority
        // first, then title.
        TimelineSortOrder.TIMESTAMP_ASC, TimelineSortOrder.TIMESTAMP_DESC -> {
            val byWeight = compareBy<PreviewItem> { it.weightOrMax }
            val byPriority = byWeight.thenByDescending { it.order }
            byPriority.thenBy { it.lowerCaseTitle }
        }
        TimelineSortOrder.PRIORITY_DESC -> {
            val byPriority = compareByDescending<PreviewItem> { it.order }
            val byWeight = byPriority.thenBy { it.weightOrMax }
            byWeight.thenBy { it.lowerCaseTitle }
        }
        TimelineSortOrder.PRIORITY_ASC -> {
            val byPriority = compareBy<PreviewItem> { it.order }
            val byWeight = byPriority.thenBy { it.weightOrMax }
            byWeight.thenBy { it.lowerCaseTitle }
        }
    }
}

private val PreviewItem.order: Int
    get() = priority?.order ?: 0

/**
 * Non-task items and tasks without a timeline order sort after every ordered task in the timestamp
 * order.
 */
private val PreviewItem.weightOrMax: Float
    get() = when (this) {
        is PreviewItem.TaskPreview -> note.timelineOrder ?: Float.MAX_VALUE
        else -> Float.MAX_VALUE
    }

/**
 * Locale.ROOT keeps the lowercase form the same whatever the device language.
 */
private val PreviewItem.lowerCaseTitle: String
    get() = title.lowercase(Locale.ROOT)

/**
 * Example: 22:00 with 5400 s gives 1320 + 90 = 1410 minutes, below 1440, so the end is 23:30 and
 * it does not continue.
 */
internal fun computeEnd(startTime: LocalTime, duration: Int?): DayClampedEnd {
    // An end of exactly 1440 minutes is clamped but does not continue. A start of 23:00 with 5400
    // s gives 1470, so the end is 23:59:59 and the block continues.
    val effectiveDuration = durationHoursOrDefault(duration)
    val endMinutes = startTime.toSecondOfDay() / 60 + effectiveDuration
    return if (endMinutes >= 1440) {
        DayClampedEnd(
            end = LocalTime.of(23, 59, 59),
            continuesToNextDay = endMinutes > 1440
        )
    } else {
        DayClampedEnd(
            end = startTime.plusMinutes(effectiveDuration),
            continuesToNextDay = false
        )
    }
}

// Duration in minutes; 30 when unset or not positive.
internal fun durationHoursOrDefault(durationSeconds: Int?): Long {
    // Integer division truncates: 90 s gives 1 minute, and 59 s gives 0 rather than the default.
    return if (durationSeconds == null || durationSeconds <= 0) 30L else (durationSeconds / 60L)
}

internal fun buildTaskItem(reminder: Reminder2, date: LocalDate): ScheduleBlock.ReminderBlock {
    val start = reminder.secondsOfDayValue
    val (end, continuesToNextDay) = computeEnd(start, reminder.durationSeconds)

    return ScheduleBlock.ReminderBlock(
        id = reminder.reminderId,
        title = reminder.heading.ifEmpty { "" },
        startTime = start,
        endTime = end,
        priority = null,
        tags = reminder.tags.toList(),
        isFinished = false,
        trueStartTime = start,
        continuesToNextDay = continuesToNextDay
    )
}

/**
 * A timed note whose end passes midnight occupies its date and the next one. A note ending exactly
 * at midnight occupies only its own date.
 */
fun Note2.getOccurrenceDates(): Set<LocalDate>? {
    val timestamp = this.timestamp?.dateValue ?: return null
    val dueTime = getDueTime(this)
    return if (dueTime == null) {
        setOf(timestamp)
    } else {
        val continuesToNextDay = computeEnd(dueTime, this.durationSeconds).continuesToNextDay
        if (continuesToNextDay) {
            setOf(timestamp, timestamp.plusDays(1))
        } else {
            setOf(timestamp)
        }
    }
}

internal fun ChecklistEntry.toProgress(): AddTaskViewHolder {
    val total = this.itemList.size
    val completed = this.itemList.count { it.itemStatus.isDone() }
    return AddTaskViewHolder(completed = completed, total = total)
}

// Keeps the end at or before the task's true start time of day, so a task spans at most one day.
fun ScheduleBlock.TaskBlock.clampEndToDay(candidateEnd: LocalTime): LocalTime {
    // The subtractions cancel, so safeMax equals the true start. A true start of 22:00 gives
    // maxSeconds 7200 and safeMax 79200, so a candidate of 23:00 becomes 22:00.
    val maxSeconds = 86400L - trueStartTime.toSecondOfDay()
    val safeMax = (86400L - maxSeconds).coerceIn(0L, 86399L)
    return if (candidateEnd.toSecondOfDay() > safeMax) {
        LocalTime.ofSecondOfDay(safeMax)
    } else {
        candidateEnd
    }
}

// Keeps the start at or after the point where the overflow into the next day ends.
fun ScheduleBlock.TaskBlock.clampStartToDay(candidateStart: LocalTime): LocalTime {
    val durationSeconds = note.durationSeconds?.takeIf { it > 0 }?.toLong() ?: 1800L
    val spillFromPreviousDay =
        startTime.toSecondOfDay() + durationSeconds - 86400L
    // A negative spill becomes 0 and puts no bound on the start. A start of 23:00 with 5400 s
    // spills 1800, so 00:10 becomes 00:30.
    val safeMin = spillFromPreviousDay.coerceIn(0L, 86399L)
    return if (candidateStart.toSecondOfDay() < safeMin) {
        LocalTime.ofSecondOfDay(safeMin)
    } else {
        candidateStart
    }
}

fun ScheduleBlock.TaskBlock.getEffectiveDuration(
    effectiveStart: LocalTime,
    effectiveEnd: LocalTime
): Long {
    // A continuation counts from its true start the day before: a start of 23:00 and an end of
    // 00:30 give 3600 + 1800 = 5400 seconds.
    return if (isContinuationSegment) {
        86400L - trueStartTime.toSecondOfDay() + effectiveEnd.toSecondOfDay()
    } else if (continuesToNextDay) {
        val durationSeconds = note.durationSeconds?.takeIf { it > 0 }?.toLong() ?: 1800L
        // With 5400 s, a start of 23:00 and an effective start of 23:15, the result is 5400 − 900
        // = 4500.
        durationSeconds - (effectiveStart.toSecondOfDay() - startTime.toSecondOfDay())
    } else {
        (effectiveEnd.toSecondOfDay() - effectiveStart.toSecondOfDay()).toLong()
    }
}
