/*
 * Builds display labels for a RelativeReminder from its relation and minutes. When an event time
 * is given, the label can be followed by the concrete time or date the reminder resolves to.
 */
package timeline.labels

import android.content.Context
import com.obnelor.reflog.utils.DateFormatter
import reminder.relative.RelativeReminder
import app.relative.RelativeRelation as ReminderRelation
import reminder.relative.resolveTime
import java.time.ZonedDateTime

fun RelativeReminder.formatWithTime(context: Context, time: ZonedDateTime? = null, withDay: Boolean = false): String {
    // The label is built without withDay, so the on-the-day suffix never appears here. For
    // ON_THE_DAY, the date is appended instead.
    val label = DurationFormatter.formatRelation(context, relationType, minutes.toInt())

    if (time == null) {
        return label

    } else {
        return when (relationType) {
            ReminderRelation.BEFORE -> {
                val rtime = this.resolveTime(time)
                "$label (${DateFormatter.getInstance().formatTime(rtime.toLocalTime())})"
            }

            ReminderRelation.ON_THE_DAY -> {
                if (withDay) {
                    val rtime = this.resolveTime(time)
                    "$label (${DateFormatter.getInstance().formatDate(rtime.toLocalDate())})"
                } else {
                    label
                }
            }
        }
    }
}

/**
 * Passes withDay as true, so ON_THE_DAY labels carry the on-the-day suffix.
 */
fun RelativeReminder.formatLabel(context: Context): String {
    return DurationFormatter.formatRelation(context, relationType, minutes.toInt(), true)
}
