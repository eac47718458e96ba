/*
 * Chooses a parser by app language: JA, KO and ZH use NaturalDateParser, and every other language
 * uses DefaultDateTimeParser. Both are built from that language's registry tokens, and parse
 * delegates to the chosen parser.
 */
package com.obnelor.reflog.domain.nlp.datetime

import app.autocomplete.AppLanguage
import app.dateparse.locales.LocaleTokensRegistry
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

class LocaleDateTimeParser(locale: AppLanguage) {
    private val parser: BaseDateTimeParser = when (locale) {
        AppLanguage.JA,
        AppLanguage.KO,
        AppLanguage.ZH -> NaturalDateParser(LocaleTokensRegistry.forLocale(locale))
        else -> DefaultDateTimeParser(LocaleTokensRegistry.forLocale(locale))
    }

    fun parse(text: String, referenceDate: LocalDate): DateTimeParseResult<LocalDate, LocalTime>? {
        return parser.parse(text, referenceDate)
    }
}
