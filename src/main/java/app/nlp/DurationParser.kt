package app.nlp

import app.autocomplete.AppLanguage

/**
 * Finds a duration phrase such as "for 1 hour 30 minutes" for [NlpParser], with the rules of
 * app.autocomplete.DurationParser for the same language.
 */
class DurationParser(locale: Language) {
    private val parser = app.autocomplete.DurationParser(AppLanguage.valueOf(locale.name))

    fun parse(input: String): app.autocomplete.DurationParser.DurationParseResult? = parser.parse(input)
}
