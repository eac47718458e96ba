/*
 * Chooses one parser per language at construction, CjkDateTimeParser for Japanese, Korean and
 * Chinese and RelativeDatePatternParser for every other language, and forwards each parse call to
 * it.
 */
package com.obnelor.reflog.domain.nlp.datetime

import app.datetime.locale.LocaleTokensRegistry
import app.nlp.Language
import java.time.LocalDate
import java.time.LocalTime

class DateTimeParser2(
    locale: Language
) {
    private val parser: DateTimeParser = when(locale) {
        Language.JA, Language.KO, Language.ZH -> {
            CjkDateTimeParser(LocaleTokensRegistry.getTokens(locale))
        }
        else -> {
            RelativeDatePatternParser(LocaleTokensRegistry.getTokens(locale))
        }
    }

    fun parse(text: String, referenceDate: LocalDate): DateTimeParseResult<LocalDate, LocalTime>? {
        return parser.parse(text, referenceDate)
    }
}
