/*
 * Turns a ReminderSubject into a notification's title, context line, body preview and group tag,
 * and takes every user-facing word from ReminderTexts. Task subjects add an urgent marker, a
 * due-time phrase and a project tag, while repeating subjects carry only a title, the snooze label
 * and a preview. When the title is blank, the trimmed description becomes the title and no preview
 * is built, so the same text never appears twice.
 */
package app.reminder2

import due.DueTimestamp
import priority.Priority
import java.time.Duration
import java.time.LocalDate
import java.time.ZonedDateTime

internal object NotificationContentBuilder {

    private const val URGENT_PREFIX = "! "
    private const val TAG_PREFIX = "#"
    private const val SEPARATOR = " \u00b7 "

    /**
     * These are the thresholds for formatReminderTime: it shows the due time when it falls more
     * than SHORT_GAP after the reminder, or more than LONG_GAP before now.
     */
    private val SHORT_GAP = Duration.ofMinutes(5)
    private val LONG_GAP = Duration.ofMinutes(15)

    fun build(
        subject: ReminderSubject,
        now: ZonedDateTime,
        texts: ReminderTexts
    ): ReminderNotificationContent = when (subject) {
        is ReminderSubject.Task -> buildTaskContent(subject, now, texts)
        is ReminderSubject.Repeating -> buildRepeatingContent(subject, texts)
    }

    private fun buildTaskContent(
        subject: ReminderSubject.Task,
        now: ZonedDateTime,
        texts: ReminderTexts
    ): ReminderNotificationContent {
        val note = subject.note
        val rawTitle = if (note.title.isBlank()) note.description.trim() else note.title
        val usingBodyAsTitle = note.title.isBlank()

        val priorityPrefix = if (note.priority == Priority.URGENT) URGENT_PREFIX else ""
        val titleWithPriority = "$priorityPrefix$rawTitle"

        // A snoozed reminder gets the all-day label, joined in front of any due-time phrase.
        val snoozeContext = if (subject.isSnooze) texts.allDayLabel else null
        val timeContext = note.timestamp?.let { dueTimestamp ->
            formatReminderTime(dueTimestamp, subject.reminderTime, now, texts)
        }

        val context = joinNonBlank(snoozeContext, timeContext)

        val preview = if (!usingBodyAsTitle) buildPreview(note.description) else null

        // A blank project name gives no group at all rather than a bare tag prefix.
        val projectName = subject.project?.takeIf { it.isNotBlank() }
        val group = projectName?.let { "$TAG_PREFIX$it" }

        return ReminderNotificationContent(
            title = titleWithPriority,
            context = context,
            body = preview,
            group = group
        )
    }

    private fun buildRepeatingContent(
        subject: ReminderSubject.Repeating,
        texts: ReminderTexts
    ): ReminderNotificationContent {
        val reminder = subject.reminder
        val usingDescAsTitle = reminder.title.isBlank()
        val title = reminder.title.ifBlank { reminder.description.trim() }
        val context = if (subject.isSnooze) texts.allDayLabel else null
        val preview = if (!usingDescAsTitle) buildPreview(reminder.description) else null

        return ReminderNotificationContent(
            title = title,
            context = context,
            body = preview,
            group = null
        )
    }

    /**
     * Skips null and blank parts, and returns null rather than an empty string when nothing is
     * left.
     */
    private fun joinNonBlank(vararg parts: String?): String? =
        parts.filterNot { it.isNullOrBlank() }.joinToString(SEPARATOR).takeIf { it.isNotEmpty() }

    /**
     * Keeps the first two trimmed non-empty lines. For example, three lines give the first two
     * plus an ellipsis, and a 150-character result is cut to 120 characters, trimmed, then given
     * the ellipsis.
     */
    private fun buildPreview(body: String): String? {
        val lines = body.lines()
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        if (lines.isEmpty()) return null

        val firstLines = lines.take(2)
        val hasMore = lines.size > 2

        var preview = firstLines.joinToString("\n")
        var truncated = hasMore

        if (preview.length > 120) {
            preview = preview.take(120).trim()
            truncated = true
        }

        return if (truncated) "$preview\u2026" else preview
    }

    // The due time is shown only when it lies noticeably apart from the reminder or from now.
    private fun formatReminderTime(
        dueTimestamp: DueTimestamp,
        reminderTime: ZonedDateTime,
        now: ZonedDateTime,
        texts: ReminderTexts
    ): String? {
        val time = dueTimestamp.time
        val today = now.toLocalDate()

        // For a date-only due value, today's date gives nothing; any other date gives the
        // when-phrase around the tomorrow label or the formatted date.
        if (time == null) {
            val date = dueTimestamp.dateValue
            if (date == today) return null
            return texts.formatWhen(formatDueDate(date, today, texts))
        }

        // Example: with a reminder at 9:00 and a due time of 9:10, lateBy is 10 minutes, so the
        // time is shown. A due time of 9:03 at now 9:00 gives lateBy 3 minutes and earlyBy −3
        // minutes, so it is hidden. A due time of 8:30 at now 9:00 gives earlyBy 30 minutes, so it
        // is shown.
        val lateBy = Duration.between(reminderTime, dueTimestamp.zonedDateTime)
        val earlyBy = Duration.between(dueTimestamp.zonedDateTime, now)
        val shouldShow = lateBy > SHORT_GAP || earlyBy > LONG_GAP
        if (!shouldShow) return null

        val timeText = texts.formatTime(time)
        // A due time today shows only the time; other days add the tomorrow label or the weekday
        // date in front.
        val contextText = if (dueTimestamp.dateValue == today) {
            timeText
        } else {
            texts.formatDayAtTime(formatDueDate(dueTimestamp.dateValue, today, texts), timeText)
        }

        return texts.formatWhen(contextText)
    }

    private fun formatDueDate(date: LocalDate, today: LocalDate, texts: ReminderTexts): String {
        return if (date == today.plusDays(1)) {
            texts.tomorrowLabel
        } else {
            texts.formatDate(date)
        }
    }
}
