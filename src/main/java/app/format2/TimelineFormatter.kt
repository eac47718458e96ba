/*
 * Builds reminder labels on top of DurationFormatter, optionally adding a hint resolved against a
 * bookmark time.
 */
package app.format2

import android.content.Context
import app.relative.RelativeReminder
import app.relative.RelativeRelation
import app.relative.resolveAt
import com.obnelor.reflog.utils.DateFormatter as LocalizedDateFormats
import java.time.ZonedDateTime

fun RelativeReminder.formatWithRelation(context: Context, bookmarkState: ZonedDateTime? = null, withDate: Boolean = false): String {
    val time = DurationFormatter.format(context, this.relation, this.minutes.toInt())

    // Without a reference time nothing can be resolved, so only the bare duration or time is
    // returned.
    if (bookmarkState == null) {
        return time
    }

    return when (this.relation) {
        RelativeRelation.BEFORE -> {
            // BEFORE appends the resolved clock time in parentheses after the duration. ON_THE_DAY
            // appends the resolved date only when withDate is set.
            val dateTime = this.resolveAt(bookmarkState)
            "$time (${LocalizedDateFormats.getInstance().formatTime(dateTime.toLocalTime())})"
        }
        RelativeRelation.ON_THE_DAY -> {
            if (withDate) {
                val dateTime = this.resolveAt(bookmarkState)
                "$time (${LocalizedDateFormats.getInstance().formatShortDate(dateTime.toLocalDate())})"
            } else {
                time
            }
        }
    }

}

/**
 * Passes withLabel = true, so ON_THE_DAY times carry the repeat_type_time label suffix.
 */
fun RelativeReminder.formatRelationDetail(context: Context): String {
    return DurationFormatter.format(context, this.relation, this.minutes.toInt(), true)
}
