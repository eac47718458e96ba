/*
 * Turns the reminders parsed from quick add text into the reminders a saved task carries.
 */
package reminders

import app.nlp.ParsedReminder
import app.nlp.ReminderType
import app.relative.RelativePatternParser
import app.reminder.model.EventType
import app.reminder.model.SingleReminder2
import due.DueTimestamp
import java.time.ZonedDateTime

/**
 * A reminder before the due time or on its day is resolved against [due] (dropped without a due
 * time or pattern); an absolute one keeps its time, or is set the given minutes from now.
 */
fun resolveReminders(reminders: List<ParsedReminder>, due: DueTimestamp?): List<SingleReminder2> =
    reminders.mapNotNull { reminder ->
        val pattern = reminder.relativeTime
        val at = when (reminder.type) {
            ReminderType.BEFORE, ReminderType.ON_DAY ->
                if (pattern == null || due == null) null else RelativePatternParser.resolveIfApplicable(pattern, due)
            ReminderType.ABSOLUTE ->
                reminder.absTimestamp ?: reminder.nowPlusMinutes?.let { ZonedDateTime.now().plusMinutes(it.toLong()) }
        } ?: return@mapNotNull null
        SingleReminder2.create(at, EventType.TASK, pattern)
    }
