/*
 * Pairs a before/on-the-day relation with a minute count, parsed from pattern text.
 */
package app.relative

import java.time.LocalTime

data class RelativeReminder(val relation: RelativeRelation, val minutes: Long) {

    /**
     * Without a clock time, only on-the-day reminders apply.
     */
    fun appliesTo(time: LocalTime?) = time != null || relation == RelativeRelation.ON_THE_DAY

    companion object {
        fun parse(text: String?): RelativeReminder? {
            // Null or blank text yields null without reaching the parser's error logging.
            return if (text.isNullOrBlank()) {
                null
            } else {
                RelativePatternParser.parseReminder(text)
            }
        }
    }
}
