/*
 * Turns a ReminderSubject into ReminderNotificationContent, with build choosing the path by
 * subject kind. A task gets an urgency prefix, a context that joins the snooze label with an
 * optional when line, a body preview and a hashtag group. A repeating reminder gets only a title,
 * the snooze label and a preview. All wording comes from the ReminderTexts passed in, and now is
 * the only clock read, so the result depends only on the arguments.
 */
package app.notification

import due.DueTimestamp
import org.threeten.bp.Duration
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalDateTime
import priority.Priority

/**
 * Composes the title, context line, body preview and group of a reminder
 * notification, using the caller-provided [ReminderTexts] for localized parts.
 *
 * A timed reminder only gets a "when" line if it fired more than [SHORT_DELAY]
 * before its due time or more than [LONG_DELAY] after it.
 */
object ReminderMessageBuilder {

    private const val URGENT_PREFIX = "! "
    private const val TAG_PREFIX = "#"
    private const val SEPARATOR = " · "

    private val SHORT_DELAY = Duration.ofMinutes(5)
    private val LONG_DELAY = Duration.ofMinutes(15)

    fun build(
        subject: ReminderSubject,
        now: LocalDateTime,
        texts: ReminderTexts
    ): ReminderNotificationContent = when (subject) {
        is ReminderSubject.Task -> buildTaskContent(subject, now, texts)
        is ReminderSubject.Repeating -> buildRepeatingContent(subject, texts)
    }

    /**
     * Keeps at most the first two trimmed non-blank lines, then caps them at 120 characters, and
     * appends an ellipsis when lines were dropped or text was cut. Example: three lines give the
     * first two, joined by a newline, plus the ellipsis.
     */
    private fun buildPreview(body: String): String? {
        val textLines = body.lines()
            .map { it.trim() }
            .filter { it.isNotEmpty() }

        if (textLines.isEmpty()) return null

        val shown = textLines.take(2)
        var overflow = textLines.size > 2

        val preview = shown.joinToString("\n")

        // Overly long previews are cut to 120 characters and marked as cut
        val truncated = if (preview.length > 120) {
            overflow = true
            preview.take(120).trim()
        } else preview

        return if (overflow) {
            truncated + "…"
        } else truncated
    }

    /**
     * Returns noDateLabel for the day after today and a formatted date for any other day. Callers
     * never pass today itself.
     */
    private fun formatDateLine(date: LocalDate, today: LocalDate, texts: ReminderTexts): String {
        return if (date == today.plusDays(1)) {
            texts.noDateLabel
        } else {
            texts.formatDate(date)
        }
    }

    private fun buildReminderLine(
        timestamp: DueTimestamp,
        reminderTime: LocalDateTime,
        now: LocalDateTime,
        texts: ReminderTexts
    ): String? {
        val time = timestamp.time

        val today = now.toLocalDate()

        // A date-only timestamp gets no line when it is due today, and otherwise gets a when line
        // naming the day.
        if (time == null) {
            return if (timestamp.dateValue == today) {
                null
            } else {
                texts.formatWhenText(formatDateLine(timestamp.dateValue, today, texts))
            }
        }

        // Example: a reminder at 9:50 for a 10:00 due time has a 10-minute lead, so the line is
        // shown. Lag runs from the due time to now, so a 9:58 reminder shown at 10:20 also gets a
        // line.
        val leadTime = Duration.between(reminderTime, timestamp.timestampValue)
        val isEarly = leadTime > SHORT_DELAY

        val lagTime = Duration.between(timestamp.timestampValue, now)
        val isDelayed = lagTime > LONG_DELAY

        if (!isEarly && !isDelayed) return null

        var timePart = texts.formatTime(time)
        if (timestamp.dateValue != today) {
            timePart = texts.formatDayAndTime(formatDateLine(timestamp.dateValue, today, texts), timePart)
        }

        return texts.formatWhenText(timePart)
    }

    private fun joinNonBlank(vararg parts: String?): String? {
        return parts
            .asSequence()
            .filterNotNull()
            .filterNot { it.isBlank() }
            .joinToString(SEPARATOR)
            .takeIf { it.isNotEmpty() }
    }

    private fun buildRepeatingContent(
        subject: ReminderSubject.Repeating,
        texts: ReminderTexts
    ): ReminderNotificationContent {
        val reminder = subject.reminder
        // noTitle is read before the fallback, so when the heading is blank the description
        // becomes the title and is not repeated as the body.
        val noTitle = reminder.heading.isBlank()
        val title = reminder.heading.ifBlank { reminder.descriptionText.trim() }
        val timeLabel = texts.laterLabel.takeIf { subject.isSnooze }
        val body = if (!noTitle) buildPreview(reminder.descriptionText) else null

        return ReminderNotificationContent(
            title = title,
            context = timeLabel,
            body = body,
            group = null
        )
    }

    private fun buildTaskContent(
        subject: ReminderSubject.Task,
        now: LocalDateTime,
        texts: ReminderTexts
    ): ReminderNotificationContent {
        val note = subject.note
        val title = note.title.ifBlank { note.body.trim() }
        val noTitle = note.title.isBlank()

        val priority = if (note.priorityLevel == Priority.URGENT) URGENT_PREFIX else ""

        val lag = texts.laterLabel.takeIf { subject.isSnooze }
        val reminderLine = note.timestamp?.let {
            buildReminderLine(
                timestamp = it,
                reminderTime = subject.reminderTime,
                now = now,
                texts = texts
            )
        }

        // Null or blank parts are dropped and the rest are joined with the dot separator, so
        // context is null when neither part is present.
        val context = joinNonBlank(lag, reminderLine)

        val body = if (!noTitle) buildPreview(note.body) else null
        // A blank or missing project gives no group, and any other project becomes a tag such as
        // #Home.
        val project = subject.project?.takeUnless { it.isBlank() }?.let {
            "$TAG_PREFIX${it}"
        }

        return ReminderNotificationContent(
            title = "$priority$title",
            context = context,
            body = body,
            group = project
        )
    }
}
