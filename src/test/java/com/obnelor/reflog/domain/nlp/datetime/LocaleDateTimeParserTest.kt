/*
 * Checks LocaleDateTimeParser, which reads a date and a time out of task text relative to a
 * reference day given as a threetenbp LocalDate. It covers English relative days, weekdays and
 * week offsets, plus a German day word with a 24-hour time. It also checks each AppLanguage's
 * first token for tomorrow.
 */
package com.obnelor.reflog.domain.nlp.datetime

import app.autocomplete.AppLanguage
import app.dateparse.locales.LocaleTokensRegistry
import org.junit.Assert.assertEquals
import org.junit.Test
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime

/** The date and time rules behind app.autocomplete.NlpParser, on Wednesday 2024-03-13. */
class LocaleDateTimeParserTest {
    /**
     * 13 March 2024 is a Wednesday, and every expected date counts from it: next friday is the
     * 15th, and in 2 weeks is the 27th.
     */
    private val wednesday = LocalDate.of(2024, 3, 13)

    @Test
    fun englishAndGerman() {
        val english = LocaleDateTimeParser(AppLanguage.EN)
        val result = english.parse("Buy milk tomorrow 5pm", wednesday)!!
        assertEquals(LocalDate.of(2024, 3, 14), result.date)
        assertEquals(LocalTime.of(17, 0), result.time)
        assertEquals(LocalDate.of(2024, 3, 15), english.parse("next friday", wednesday)!!.date)
        assertEquals(wednesday, english.parse("this wednesday", wednesday)!!.date)
        assertEquals(LocalDate.of(2024, 3, 27), english.parse("in 2 weeks", wednesday)!!.date)
        val german = LocaleDateTimeParser(AppLanguage.DE).parse("Arzt morgen um 15:30", wednesday)!!
        assertEquals(LocalDate.of(2024, 3, 14), german.date)
        assertEquals(LocalTime.of(15, 30), german.time)
    }

    @Test
    fun everyLanguageReadsItsWordForTomorrow() {
        for (language in AppLanguage.entries) {
            val tomorrow = LocaleTokensRegistry.forLocale(language).tomorrow.first()
            // A null result also fails the equality, and the language's name is the failure
            // message, so the failing language is named.
            assertEquals(language.name, LocalDate.of(2024, 3, 14), LocaleDateTimeParser(language).parse("x $tomorrow", wednesday)?.date)
        }
    }
}
