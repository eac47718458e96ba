/*
 * Parses reminder codes made of a relation letter, digits and m into a RelativeReminder, logging
 * through e and returning null on any failure. parse is the single entry point, and resolve and
 * parseAt build on it. parseAt first checks whether the due date's type permits the reminder's
 * relation and only then resolves the time.
 */
package reminder.relative

import app.relative.RelativeRelation as ReminderRelation
import app.reminder.ReminderType as DueType
import app.reminder.isAllowedFor
import com.obnelor.reflog.utils.e
import due.DueTimestamp
import java.time.ZonedDateTime

object RelativeReminderParser {
    // ex: r30m, a540m
    private val PATTERN = Regex("\\b([ra])(\\d+)m\\b")

    private fun noMatchMessage(pattern: String) = "No match found for: $pattern"
    private fun relationNotFoundMessage(relationPattern: String) = "Reminder relation not found: $relationPattern"
    private fun invalidTimeMessage(match: MatchResult, pattern: String) = "Invalid relative time found: ${match.value} ==> $pattern"

    private fun parseRelation(value: String): ReminderRelation? {
        return if (value == "r") {
            ReminderRelation.BEFORE
        } else if (value == "a") {
            ReminderRelation.ON_THE_DAY
        } else {
            null
        }
    }

    fun parse(pattern: String): RelativeReminder? {
        // find takes the first match anywhere in the string. The word boundaries reject codes
        // glued to other letters or digits, so xr30m does not match.
        val match = PATTERN.find(pattern)
        if (match == null) {
            e { noMatchMessage(pattern) }
            return null
        }

        val relationPattern = match.groupValues[1]
        val timePattern = match.groupValues[2]

        // The regex admits only r or a, which map to BEFORE and ON_THE_DAY respectively.
        val relation = parseRelation(relationPattern)
        if (relation == null) {
            e { relationNotFoundMessage(relationPattern) }
            return null
        }

        // The group holds only ASCII digits, so this yields null only when the number exceeds the
        // Long range.
        val minutes = timePattern.toLongOrNull()
        if (minutes == null) {
            e { invalidTimeMessage(match, pattern) }
            return null
        }

        return RelativeReminder(relation, minutes)
    }

    fun parseAt(pattern: String, baseTime: DueTimestamp): ZonedDateTime? {
        val reminder = parse(pattern)
        if (reminder == null) {
            return null
        } else {
            // The due type depends on whether the due date carries a time; isAllowedFor decides
            // which relations each type allows.
            val dueType = if (baseTime.time != null) {
                DueType.RELATIVE
            } else {
                DueType.ABS_DAY
            }

            return if (dueType.isAllowedFor(reminder.relation)) {
                // resolve parses the pattern again and resolves it against the due date's time.
                resolve(pattern, baseTime.timestamp)
            } else {
                null
            }
        }
    }

    fun resolve(pattern: String, baseTime: ZonedDateTime): ZonedDateTime? {
        return parse(pattern)?.resolveTime(baseTime)
    }
}
