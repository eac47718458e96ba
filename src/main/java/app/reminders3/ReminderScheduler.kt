package app.reminders3

import app.alarm.Alarm
import app.relative.RelativeRelation as AlarmAnchor
import app.alarm.AlarmCalculator
import app.alarm.AlarmFormatter
import app.reminder.model.SingleReminder2
import due.DueTimestamp
import time.util.DateUtils
import time.util.MonthUtils
import java.time.ZonedDateTime
import java.time.temporal.ChronoUnit

/**
 * Centralized reminder rescheduling logic.
 */
object ReminderScheduler {

    /**
     * Reschedule a reminder after its due date changes.
     *
     * For reminders without a relative spec, shifts the trigger time by the
     * offset between the old and new due dates.
     *
     * For reminders with a relative spec (e.g., "1 day before"),
     * recalculates based on the new due date.
     *
     * If the rescheduled time is not after the current time, it is adjusted to the new due time.
     *
     * @param reminder The reminder to reschedule
     * @param oldDue The previous due timestamp
     * @param newDue The new due timestamp; if null the reminder is returned unchanged
     * @param now The current time (for checking if reminder is in past)
     * @return The rescheduled reminder
     */
    fun rescheduleReminder(
        reminder: SingleReminder2,
        oldDue: DueTimestamp?,
        newDue: DueTimestamp?,
        now: ZonedDateTime
    ): SingleReminder2 {
        // The reminder's relativeTime is parsed before the null-due check.
        val relativeSpec = Alarm.parse(reminder.relativeTime)

        // A null newDue leaves every reminder untouched, relative or not.
        return if (newDue == null) {
            // No due date, keep reminder as-is
            reminder
        } else if (relativeSpec == null) {
            // No relative spec - shift by offset between old and new due
            val newTime = nextTriggerTime(reminder.timestamp, oldDue, newDue, now)
            reminder.copy(timestamp = newTime)
        } else {
            // Relative reminder (e.g., "1 day before") - recalculate with new due
            val (newSpec, newTime) = resolveAlarm(relativeSpec, reminder.timestamp, newDue, now)
            // relativeTime is re-formatted because resolveAlarm may have converted or adjusted the
            // spec.
            val newTimeRef = AlarmFormatter.format(newSpec)
            reminder.copy(timestamp = newTime, relativeTime = newTimeRef)
        }
    }

    /**
     * Reschedule all reminders after a due date change and drop those whose
     * relative time was already seen.
     *
     * @param reminders The list of reminders to reschedule
     * @param oldDue The previous due timestamp
     * @param newDue The new due timestamp
     * @param now The current time
     * @return Deduplicated list of rescheduled reminders
     */
    fun dedupeReminders(
        reminders: List<SingleReminder2>,
        oldDue: DueTimestamp?,
        newDue: DueTimestamp?,
        now: ZonedDateTime
    ): List<SingleReminder2> {
        // Rescheduling runs first, so converted specs such as BEFORE turned ON_THE_DAY are what
        // get compared.
        val rescheduled = reminders.map { reminder ->
            rescheduleReminder(reminder, oldDue, newDue, now)
        }

        if (rescheduled.size <= 1) return rescheduled

        // Remove duplicates by relativeTime
        val uniqueReminders = mutableListOf<SingleReminder2>()
        val seenTimes = hashSetOf<String>()

        rescheduled.forEach { reminder ->
            val key = reminder.relativeTime
            // The first reminder with a given relativeTime wins; reminders with null relativeTime
            // are always kept.
            if (key == null || key !in seenTimes) {
                uniqueReminders.add(reminder)
            }
            if (key != null) {
                seenTimes.add(key)
            }
        }

        return uniqueReminders
    }

    /**
     * Apply updated due to all reminders without deduplication.
     *
     * Use this when reminder count should be preserved.
     */
    fun rescheduleAll(
        reminders: List<SingleReminder2>,
        oldDue: DueTimestamp?,
        newDue: DueTimestamp?,
        now: ZonedDateTime
    ): List<SingleReminder2> {
        return reminders.map { reminder ->
            rescheduleReminder(reminder, oldDue, newDue, now)
        }
    }

    /**
     * Calculate next trigger time for a reminder without a relative spec.
     *
     * Shifts the trigger time by the difference between old and new due dates.
     * Returns the new due time if the result is not after now.
     */
    private fun nextTriggerTime(
        currentTriggerTime: ZonedDateTime,
        oldDue: DueTimestamp?,
        newDue: DueTimestamp,
        now: ZonedDateTime
    ): ZonedDateTime {
        // With no old due there is nothing to shift by, so the trigger time stays put before the
        // past check.
        val seconds = if (oldDue != null) {
            // Only oldDue.time picks the branch, even when newDue has a time.
            if (oldDue.time == null) {
                // Date-only: calculate difference in days
                val days = DateUtils.daysBetween(newDue.dateValue, oldDue.dateValue)
                // Whole days to seconds: a 2-day difference gives 2 × 86400 = 172800.
                ChronoUnit.DAYS.duration.seconds * days
            } else {
                // Date-time: calculate difference in seconds
                MonthUtils.secondsBetween(newDue.zonedDateTime, oldDue.zonedDateTime)
            }
        } else {
            0L
        }

        val newTime = currentTriggerTime.plusSeconds(seconds)
        // Equal to now counts as past and falls back to the new due time.
        return if (newTime > now) newTime else newDue.zonedDateTime
    }

    /**
     * Resolve a relative alarm spec to concrete alarm and trigger time.
     *
     * @param alarm The relative alarm specification
     * @param currentTime The current trigger time
     * @param dueTimestamp The due timestamp for calculation
     * @param now The current time for past-check
     * @return Pair of resolved alarm spec and trigger time
     */
    private fun resolveAlarm(
        alarm: Alarm,
        currentTime: ZonedDateTime,
        dueTimestamp: DueTimestamp,
        now: ZonedDateTime
    ): Pair<Alarm, ZonedDateTime> {
        // For date-only dues with BEFORE reminders, convert to ON_THE_DAY
        val alarmToUse = if (dueTimestamp.time == null && alarm.anchor == AlarmAnchor.BEFORE) {
            // A date-only due has no time to count back from, so the alarm keeps the current
            // trigger's time of day: 09:30 gives 34200 seconds.
            Alarm(AlarmAnchor.ON_THE_DAY, DateUtils.secondsOfDay(currentTime.toLocalTime()))
        } else {
            alarm
        }

        var triggerTime = AlarmCalculator.calculate(alarmToUse, dueTimestamp.zonedDateTime)

        // If trigger time is in the past but due is in future and due has a time,
        // adjust to due time
        if (triggerTime < now && dueTimestamp.zonedDateTime > now && dueTimestamp.time != null) {
            // Only dues with a time and still in the future are rescued; date-only or past dues
            // can keep a past trigger time.
            triggerTime = dueTimestamp.zonedDateTime
            val adjustedSpec = when (alarmToUse.anchor) {
                // Zero seconds before means firing exactly at the due time.
                AlarmAnchor.BEFORE -> alarmToUse.copy(seconds = 0)
                // Moves the on-the-day alarm to the due's own time of day.
                AlarmAnchor.ON_THE_DAY -> alarmToUse.copy(seconds = DateUtils.secondsOfDay(dueTimestamp.time))
            }
            return adjustedSpec to triggerTime
        }

        return alarmToUse to triggerTime
    }

    /**
     * Recalculate trigger times of reminders with a relative spec from the given base time.
     *
     * @param reminders The reminders to update
     * @param baseTime The time the relative specs are calculated from
     * @return Reminders with updated trigger times
     */
    fun applyAlertsToAll(
        reminders: List<SingleReminder2>,
        baseTime: ZonedDateTime
    ): List<SingleReminder2> {
        return reminders.map { reminder ->
            applyAlarm(reminder, baseTime)
        }
    }

    /**
     * Apply an alarm to a reminder.
     */
    private fun applyAlarm(reminder: SingleReminder2, dueTime: ZonedDateTime): SingleReminder2 {
        // Unlike rescheduleReminder there is no past-time check here; reminders without a relative
        // spec pass through unchanged.
        val relativeSpec = Alarm.parse(reminder.relativeTime)
        return if (relativeSpec != null) {
            val timestamp = AlarmCalculator.calculate(relativeSpec, dueTime)
            reminder.copy(timestamp = timestamp)
        } else {
            reminder
        }
    }
}
