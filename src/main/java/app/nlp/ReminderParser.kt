/*
 * Adapts the app.autocomplete reminder parser to this package. It converts the reference date in,
 * and converts each reminder and highlight of the result out into this package's types.
 */
package app.nlp

import app.autocomplete.AppLanguage
import java.time.LocalDate
import java.time.ZonedDateTime

/**
 * Finds the "!"-prefixed reminder tokens for [NlpParser], with the rules of
 * app.autocomplete.ReminderParser for the same language, and gives them in this package's types.
 */
class ReminderParser(locale: Language) {
    /**
     * valueOf matches by constant name, so a Language without a same-named AppLanguage makes
     * construction throw IllegalArgumentException.
     */
    private val parser = app.autocomplete.ReminderParser(AppLanguage.valueOf(locale.name))

    /**
     * reminders holds at most three entries; totalRemindersDetected counts every token that parsed.
     */
    data class ReminderParseResult(
        val reminders: List<ParsedReminder>,
        val totalRemindersDetected: Int,
        val cleanedText: String,
        val highlights: List<Highlight>
    )

    fun parse(input: String, referenceDate: LocalDate): ReminderParseResult {
        // Rebuilt from year, month and day, because the inner parser takes threetenbp's LocalDate,
        // not java.time's.
        val result = parser.parse(
            input,
            org.threeten.bp.LocalDate.of(referenceDate.year, referenceDate.monthValue, referenceDate.dayOfMonth)
        )
        return ReminderParseResult(
            reminders = result.reminders.map {
                // absTimestamp crosses libraries as text: the inner value's toString is read back
                // by java.time's ZonedDateTime.parse.
                ParsedReminder(
                    id = it.id,
                    text = it.text,
                    type = it.type,
                    relativeTime = it.relativeTime,
                    nowPlusMinutes = it.nowPlusMinutes,
                    requiresDate = it.requiresDate,
                    requiresTime = it.requiresTime,
                    absTimestamp = it.absTimestamp?.let { time -> ZonedDateTime.parse(time.toString()) },
                    start = it.start,
                    end = it.end,
                    isDefault = it.isDefault
                )
            },
            totalRemindersDetected = result.totalDetected,
            cleanedText = result.cleanedInput,
            highlights = result.highlights.map {
                // The inner highlight's sourceId becomes matchedId.
                Highlight(it.start, it.end, it.type, it.text, it.sourceId)
            }
        )
    }
}
