/*
 * Parses relative reminder patterns such as "r15m" (15 minutes before) or "a540m" (at a clock time
 * on the day) and turns them into concrete times. parseReminder finds the first match anywhere in
 * the text, maps the letter to a relation and the digits to minutes, and logs an error and returns
 * null when any step fails. resolve feeds the parsed reminder to resolveAt. resolveIfApplicable
 * first checks that the relation is allowed for the due timestamp's kind.
 */
package app.relative

import due.DueTimestamp
import app.reminder.ReminderType
import app.reminder.isAllowedFor
import com.obnelor.reflog.utils.e
import java.time.ZonedDateTime

object RelativePatternParser {

    // "r" marks a reminder before the time, "a" one at a time on the day, followed by minutes
    private val relativePattern = "\\b([ra])(\\d+)m\\b".toRegex()

    private fun noMatchMessage(pattern:String) = "No match found for: ${pattern}"

    private fun relationNotFoundMessage(relationPattern:String) = "Reminder relation not found: $relationPattern"

    private fun invalidTimeMessage(match: MatchResult, pattern: String) = "Invalid relative time found: ${match.value} ==> $pattern"

    /**
     * Maps the captured letter to a relation; any other text gives null.
     */
    private fun parseRelation(pattern:String): RelativeRelation? {
        return if (pattern == "r") {
            RelativeRelation.BEFORE
        } else if (pattern == "a") {
            RelativeRelation.ON_THE_DAY
        } else {
            null
        }
    }

    /**
     * Returns null, after logging, on no match, an unknown letter, or digits too long for a Long.
     */
    fun parseReminder(pattern: String): RelativeReminder? {
        val match = relativePattern.find(pattern)

        if (match == null) {
            e {
                noMatchMessage(pattern)
            }
            return null
        }

        val relationPattern = match.groupValues[1]
        val timePattern = match.groupValues[2]

        val relation = parseRelation(relationPattern)
        if (relation == null) {
            e {
                relationNotFoundMessage(relationPattern)
            }
            return null
        }

        // Fails only when the digit run exceeds the Long range, since the regex admits digits
        // alone.
        val minutes = timePattern.toLongOrNull()
        if (minutes == null) {
            e {
                invalidTimeMessage(match, pattern)
            }
            return null
        }

        return RelativeReminder(relation, minutes)
    }

    /**
     * Resolves only when the relation fits the due value's kind; otherwise, or on a bad pattern,
     * returns null.
     */
    fun resolveIfApplicable(pattern: String, baseTime: DueTimestamp): ZonedDateTime? {
        val reminder = parseReminder(pattern) ?: return null
        val hasTime = baseTime.time != null
        // A due value with a clock time counts as RELATIVE; a date-only one counts as ABS_DAY.
        val patternType = if (hasTime) ReminderType.RELATIVE else ReminderType.ABS_DAY

        return if (patternType.isAllowedFor(reminder.relation)) {
            // Resolves from timestampValue, not from the separately checked time field.
            resolve(pattern, baseTime.timestampValue)
        } else {
            null
        }
    }

    fun resolve(pattern: String, baseTime: ZonedDateTime): ZonedDateTime?{
        val reminder = parseReminder(pattern)
        return if(reminder != null){
            reminder.resolveAt(baseTime)
        } else{
            null
        }
    }
}
