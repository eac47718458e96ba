package formatting

import android.content.Context
import app.alarm.Alarm
import app.format2.DurationFormatter
import java.time.ZonedDateTime

/**
 * The text of a reminder time: a duration before the due time ("15 min") or a time of day.
 */
object ReminderTextFormatter {
    /** baseTime is the due time the alarm belongs to; the text itself is relative to it. */
    fun format(alarm: Alarm, context: Context, baseTime: ZonedDateTime?, withLabel: Boolean = false): String =
        DurationFormatter.format(context, alarm.anchor, alarm.seconds / 60, withLabel)

    fun formatLabel(alarm: Alarm, context: Context): String = format(alarm, context, null, true)
}

/** The text of a relative reminder pattern: a duration before the due time, or a time of day. */
fun formatReminderSpec(spec: app.relative.RelativeReminder, context: Context): String =
    DurationFormatter.format(context, spec.relation, spec.minutes.toInt())
