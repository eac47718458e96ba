/*
 * Turns a reminder's minute count into a localized label. A BEFORE reminder reads the count as a
 * duration and spells it in days, hours and minutes. An ON_THE_DAY reminder reads it as minutes
 * past midnight and shows a clock time. formatRelation picks the path from the relation, and
 * formatDuration does the breakdown using the string resources.
 */
package timeline.labels

import android.content.Context
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.features.timeline.formatDate
import app.relative.RelativeRelation as ReminderRelation
import java.time.LocalTime

object DurationFormatter {
        /**
         * Results at or above one day are split into days, hours and minutes. For example, 1500
         * gives days=1, remHours=(1500-1440)/60=1 and remMinutes=0, which leads to daysAndHours(1,
         * 1).
         */
        private fun formatDuration(context: Context, time: Int): String {

            val minutes = time.toLong()

            when {
                minutes < 0 -> return "d invalid"
                minutes == 0L -> return context.getString(AppStrings.zeroMinutes)
                minutes < 60 -> return context.getString(AppStrings.minutesOnly, time)
                minutes == 60L -> return context.getString(AppStrings.oneHour)
                // Under a day, 90 gives hoursAndMinutes(1, 30) and 120 gives hoursOnly(2).
                minutes < 24 * 60 -> {
                    return if (minutes % 60 != 0L) {
                        context.getString(AppStrings.hoursAndMinutes, time / 60, time % 60)

                    } else {
                        context.getString(AppStrings.hoursOnly, time / 60)
                    }
                }
                else -> {
                    val days = time / (24 * 60)
                    val remHours = (time - days * 24 * 60) / 60
                    val remMinutes = time - days * (24 * 60) - remHours * 60

                    return when {
                        remHours == 0 && remMinutes == 0 -> {
                            if (days == 1) {
                                context.getString(AppStrings.oneDay)

                            } else {
                                context.getString(AppStrings.daysOnly, days)
                            }
                        }
                        days == 0 -> {
                            context.getString(AppStrings.hoursAndMinutes, remHours, remMinutes)
                        }
                        remMinutes == 0 -> {
                            context.getString(AppStrings.daysAndHours, days, remHours)
                        }
                        else -> {
                            context.getString(AppStrings.daysHoursMinutes, days, remHours, remMinutes)
                        }
                    }
                }
            }
        }

        /**
         * For ON_THE_DAY, time must be between 0 and 1439, or LocalTime.of throws. For example,
         * 570 becomes 09:30. The on-the-day label is appended only when withDay is true.
         */
        fun formatRelation(context: Context, relation: ReminderRelation, time: Int, withDay: Boolean = false): String {
            return when (relation) {
                ReminderRelation.BEFORE -> formatDuration(context, time)
                ReminderRelation.ON_THE_DAY -> {
                    val t = LocalTime.of(time / 60, time % 60)
                    "${formatDate(t)}" + if (withDay) " (${context.getString(AppStrings.onTheDayLabel)})" else ""
                }
            }
        }

}
