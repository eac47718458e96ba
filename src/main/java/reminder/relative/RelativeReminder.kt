/*
 * Holds a parsed relative reminder as a relation and a minute count.
 */
package reminder.relative

import app.relative.RelativeRelation as ReminderRelation
import java.time.LocalTime

data class RelativeReminder(
    val relation: ReminderRelation,
    val minutes: Long
) {
    /**
     * ON_THE_DAY reminders are valid without a time; BEFORE reminders need one to count back from.
     */
    fun isValidFor(time: LocalTime?): Boolean {
        return if (relation == ReminderRelation.ON_THE_DAY) {
            true
        } else {
            time != null
        }
    }

    companion object {
        fun parse(relative: String?): RelativeReminder? {
            // Null or blank input returns null without reaching the parser, so nothing is logged
            // for it.
            return if (relative.isNullOrBlank()) {
                null
            } else {
                RelativeReminderParser.parse(relative)
            }
        }
    }
}
