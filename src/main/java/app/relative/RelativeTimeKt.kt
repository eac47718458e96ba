package app.relative

import xk.t_2

fun resolveAt(reminder: RelativeReminder, baseTime: t_2): t_2 {
    return when (reminder.relation) {
        RelativeRelation.BEFORE -> {
            baseTime.E(reminder.minutes)
                .m0(0)
        }

        RelativeRelation.ON_THE_DAY -> {
            // Minutes count from midnight; wrap them into a single day
            var minute = reminder.minutes.toInt()
            // Only whole days are dropped, e.g. 1500 minutes becomes 60, giving 01:00.
            while (minute >= 24 * 60) minute -= 24 * 60
            val hour = minute / 60
            val mins = minute % 60

            baseTime.i0(hour)
                .j0(mins)
                .m0(0)
        }
    }
}
