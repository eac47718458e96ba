/*
 * Turns a minute count into display text chosen by the reminder relation. BEFORE gives a localized
 * duration string picked by size. ON_THE_DAY treats the count as minutes past midnight and shows a
 * clock time. Apart from the negative-input marker, all text comes from string resources.
 */
package app.format2

import android.content.Context
import app.relative.RelativeRelation
import com.obnelor.reflog.R
import com.obnelor.reflog.features.timeline.formatDate
import java.time.LocalTime

object DurationFormatter {

    /**
     * Picks one resource per range: zero, under an hour, exactly one hour, under a day, then the
     * day-based forms.
     */
    private fun formatDuration(context: Context, minutes: Int): String {
        val minutesI = minutes.toLong()
        if (minutesI < 0L) {
            return "d invalid"
        }

        if (minutes == 0) {
            return context.getString(R.string.duration_zero_min)
        }

        if (minutesI < 60L) {
            return context.getString(R.string.duration_less_than_hour, minutes)
        }

        if (minutes == 60) {
            return context.getString(R.string.duration_one_hour)
        }

        if (minutes < 1440) {
            val m = minutes % 60
            return if (m == 0) {
                context.getString(R.string.duration_hour, minutes/ 60)
            } else {
                context.getString(R.string.duration_hour_minute, minutes / 60, m)
            }
        }

        // Splits the count into whole days, then hours and leftover minutes; e.g. 1530 gives 1 day
        // with 90 left, which is 1 hour and 30 minutes, formatted with duration_day_hour_minute.
        val days = minutes / 1440
        val daysToMin = days * 1440

        val hours = (minutes - daysToMin) / 60
        val m = minutes - (hours * 60) - daysToMin

        return when {
            hours == 0 && m == 0 -> {
                 if (days == 1) {
                     context.getString(R.string.duration_one_day)
                 } else {
                     context.getString(R.string.duration_days, days)
                 }
            }
            days == 0 -> context.getString(R.string.duration_hour_minute, hours, m)
            m == 0 -> context.getString(R.string.duration_day_hour, days, hours)
            else -> context.getString(R.string.duration_day_hour_minute, days, hours, m)
        }
    }

    fun format(context: Context, relation: RelativeRelation, minutes: Int, withLabel: Boolean = false): String {
        return when (relation) {
            RelativeRelation.BEFORE -> formatDuration(context, minutes)
            RelativeRelation.ON_THE_DAY -> {
                // minutes must fall in 0..1439, or LocalTime.of throws for an out-of-range hour or
                // minute; e.g. 510 becomes 08:30.
                formatDate(LocalTime.of(minutes / 60, minutes % 60)) +
                    (if (!withLabel) "" else " (${context.getString(R.string.repeat_type_time)})")
            }
        }
    }

}
