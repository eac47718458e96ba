/*
 * Turns a relative reminder into a concrete time derived from a base time, always with seconds set
 * to zero.
 */
package reminder.relative

import app.relative.RelativeRelation as ReminderRelation
import java.time.ZonedDateTime

fun RelativeReminder.resolveTime(baseTime: ZonedDateTime): ZonedDateTime {
    return when (relation) {
        // BEFORE counts back from the base. For example, a base of 10:15 with 30 minutes gives
        // 09:45, which can fall on the previous day.
        ReminderRelation.BEFORE -> {
            baseTime.minusMinutes(minutes)
                    .withSecond(0)
        }
        ReminderRelation.ON_THE_DAY -> {
            // ON_THE_DAY treats the minutes as a time of day on the base date, wrapped by whole
            // days: 540 gives 09:00 and 1500 gives 01:00.
            var min = minutes.toInt()

            // FIXME: this could overflow
            while (min >= 24 * 60) {
                min -= (24 * 60)
            }

            baseTime.withHour(min / 60)
                    .withMinute(min % 60)
                    .withSecond(0)
        }
    }
}
