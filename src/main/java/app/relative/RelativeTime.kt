/*
 * Converts a parsed reminder into a concrete time from a base time, keeping the base date and zone
 * and zeroing seconds.
 */
package app.relative

import java.time.ZonedDateTime

fun RelativeReminder.resolveAt(baseTime: ZonedDateTime): ZonedDateTime {
    return when (relation) {
        RelativeRelation.BEFORE -> {
            // Example: base 10:30:45 with "r15m" gives 10:15:00.
            baseTime.minusMinutes(minutes)
                .withSecond(0)
        }

        RelativeRelation.ON_THE_DAY -> {
            // Minutes count from midnight; wrap them into a single day
            var minute = minutes.toInt()
            // Example: 1500 minutes wraps to 60, giving 01:00 on the base date; 90 gives 01:30.
            while (minute >= 24 * 60) minute -= 24 * 60
            val hour = minute / 60
            val mins = minute % 60

            baseTime.withHour(hour)
                .withMinute(mins)
                .withSecond(0)
        }
    }
}
