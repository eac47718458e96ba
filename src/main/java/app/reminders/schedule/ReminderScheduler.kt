package app.reminders.schedule

import java.time.temporal.ChronoUnit
import due.DueTimestamp
import time.util.DateUtils
import time.util.MonthUtils
import app.reminder.model.SingleReminder2
import app.relative.RelativeReminder
import app.relative.RelativeRelation
import app.relative.resolveAt
import app.relative.toPattern
import java.time.ZonedDateTime

/**
 * Resolves reminders against a note's due timestamp.
 *
 *  - A reminder without a relative rule is shifted by the difference between the due timestamp
 *    and the reference due timestamp, when one is given. A result at or before now falls back
 *    to the due timestamp.
 *  - A reminder with a relative rule is resolved against the due timestamp. If the result lies
 *    before now while a timed due timestamp is still ahead, the reminder moves to the due
 *    timestamp and the rule is adjusted to match.
 */
object ReminderScheduler {

  private fun applyOffset(
    reminderTimestamp: ZonedDateTime,
    referenceDueTimestamp: DueTimestamp?,
    dueTimestamp: DueTimestamp,
    now: ZonedDateTime
  ): ZonedDateTime {
    var reminder = reminderTimestamp
    val reference = referenceDueTimestamp

    // Without a reference, the timestamp is kept and only the past check applies.
    if (reference != null) {
      reminder = if (reference.time == null) {
        // An all-day reference shifts by whole days only, ignoring the due time of day.
        val firstDiff = DateUtils.daysBetween(dueTimestamp.date, reference.date)
        reminder.plusSeconds(firstDiff * ChronoUnit.DAYS.duration.seconds)
      } else {
        // A timed reference shifts by the exact gap between the two due timestamps.
        val diff = MonthUtils.secondsBetween(dueTimestamp.timestamp, reference.timestamp)
        reminder.plusSeconds(diff)
      }
    }

    // at or before now, the reminder falls back to the due timestamp
    if (reminder <= now) {
      reminder = dueTimestamp.timestamp
    }

    return reminder
  }

  private fun resolveBeforeRule(parsed: RelativeReminder, currentReminder: ZonedDateTime, dueTimestamp: DueTimestamp, now: ZonedDateTime): Pair<RelativeReminder, ZonedDateTime> {

    // on an all-day note, a BEFORE rule becomes an ON_THE_DAY rule at the reminder's current time of day
    val asOnTheDay = if (dueTimestamp.time == null && parsed.relation == RelativeRelation.BEFORE) {
      // The reminder's time of day becomes the minutes, e.g. 09:15 gives 555.
      RelativeReminder(RelativeRelation.ON_THE_DAY, DateUtils.toMinuteOfDay(currentReminder.toLocalTime()).toLong())
    } else {
      parsed
    }
    var rule = asOnTheDay
    var timestamp = asOnTheDay.resolveAt(dueTimestamp.timestamp)

    // Only a timed due still ahead pulls a past reminder forward; all-day or past dues keep the
    // past timestamp.
    if (timestamp < now && dueTimestamp.timestamp > now && dueTimestamp.time != null) {
      timestamp = dueTimestamp.timestamp
      rule = when (rule.relation) {
        // Zero minutes before resolves exactly at the due time, matching the new timestamp.
        RelativeRelation.BEFORE -> rule.copy(minutes = 0)
        // Minutes become the due time of day, e.g. 14:30 gives 870, so the rule resolves to the
        // due time.
        RelativeRelation.ON_THE_DAY -> rule.copy(minutes = DateUtils.toMinuteOfDay(dueTimestamp.time).toLong())
      }
    }

    return rule to timestamp
  }

  fun scheduleReminder(
    reminder: SingleReminder2,
    referenceDueTimestamp: DueTimestamp?,
    dueTimestamp: DueTimestamp?,
    now: ZonedDateTime
  ): SingleReminder2 {
    val parsed = RelativeReminder.parse(reminder.relativeTime)

    return when {
      // Without a due timestamp there is nothing to resolve against, so the reminder is unchanged.
      dueTimestamp == null -> reminder
      parsed == null -> {
        val timestamp = applyOffset(reminder.timestamp, referenceDueTimestamp, dueTimestamp, now)
        reminder.copy(timestamp = timestamp)
      }

      else -> {
        val (resolvedRule, timestamp) = resolveBeforeRule(parsed, reminder.timestamp, dueTimestamp, now)
        val pattern = resolvedRule.toPattern()
        // The text is rebuilt from the possibly adjusted rule so it stays consistent with the
        // timestamp.
        reminder.copy(timestamp = timestamp, relativeTime = pattern)
      }
    }
  }

  fun scheduleAll(
    reminders: List<SingleReminder2>,
    referenceDueTimestamp: DueTimestamp?,
    dueTimestamp: DueTimestamp?,
    now: ZonedDateTime
  ): List<SingleReminder2> {
    return reminders.map { scheduleReminder(it, referenceDueTimestamp, dueTimestamp, now) }
  }

  /**
   * Resolves rules with no past check and no rule adjustment; reminders without a parsable rule
   * stay as they are.
   */
  fun applyRulesToAll(reminders: List<SingleReminder2>, dueTimestamp: ZonedDateTime): List<SingleReminder2> {
    return reminders.map { reminder ->
      val parsed = RelativeReminder.parse(reminder.relativeTime)
      if (parsed != null) {
        reminder.copy(timestamp = parsed.resolveAt(dueTimestamp)) ?: reminder
      } else {
        reminder
      }
    }
  }

  fun scheduleAllUnique(
    reminders: List<SingleReminder2>,
    referenceDueTimestamp: DueTimestamp?,
    dueTimestamp: DueTimestamp?,
    now: ZonedDateTime
  ): List<SingleReminder2> {
    val allReminders = scheduleAll(reminders, referenceDueTimestamp, dueTimestamp, now)

    // Zero or one reminder cannot hold duplicates.
    if (allReminders.size > 1) {
      // Reminder without relative time text should always be saved. But there can be duplicates
      // among the other ones.
      val used = hashSetOf<String>()
      val filtered = mutableListOf<SingleReminder2>()

      allReminders.forEach {
        // Keeps the first reminder per relative text in list order. Deduplication runs after
        // scheduling, so rules that normalize to the same pattern collapse.
        if (it.relativeTime == null || !used.contains(it.relativeTime)) {
          filtered += it
        }

        if (it.relativeTime != null) {
          used += it.relativeTime
        }
      }

      return filtered
    }

    return allReminders
  }
}
