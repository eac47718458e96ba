package app.alarm

import app.relative.RelativeReminder
import app.relative.RelativeRelation as AlarmAnchor
import app.relative.resolveAt
import app.relative.toPattern
import java.time.ZonedDateTime

/**
 * A reminder time relative to a due time, in seconds: BEFORE counts back from the due time, and
 * ON_THE_DAY is a time of day on the due date. It is stored as the same pattern as
 * RelativeReminder ("r30m", "a540m"), which parses, formats and resolves it in whole minutes.
 */
data class Alarm(val anchor: AlarmAnchor, val seconds: Int) {

    internal fun toRelativeReminder() = RelativeReminder(anchor, seconds / 60L)

    companion object {
        /** Null, blank or unreadable patterns give null. */
        fun parse(pattern: String?): Alarm? =
            RelativeReminder.parse(pattern)?.let { Alarm(it.relation, (it.minutes * 60).toInt()) }
    }
}

object AlarmCalculator {
    /** The trigger time of alarm for a due time, with seconds set to zero. */
    fun calculate(alarm: Alarm, dueTime: ZonedDateTime): ZonedDateTime = alarm.toRelativeReminder().resolveAt(dueTime)

    fun timestampAt(alarm: Alarm, dueTime: ZonedDateTime): ZonedDateTime = calculate(alarm, dueTime)

    fun timeFor(alarm: Alarm, dueTime: ZonedDateTime): ZonedDateTime = calculate(alarm, dueTime)
}

object AlarmFormatter {
    /** The stored pattern, the inverse of Alarm.parse. */
    fun format(alarm: Alarm): String = alarm.toRelativeReminder().toPattern()
}
