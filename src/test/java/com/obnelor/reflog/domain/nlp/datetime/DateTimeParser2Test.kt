package com.obnelor.reflog.domain.nlp.datetime

import app.datetime.locale.LocaleTokensRegistry
import app.nlp.Language
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import java.time.LocalDate
import java.time.LocalTime

/** The date and time rules of quick add (NlpParser's last stage), on Wednesday 2024-03-13. */
class DateTimeParser2Test {
    private val wednesday = LocalDate.of(2024, 3, 13)
    private val english = DateTimeParser2(Language.EN)

    private fun date(parser: DateTimeParser2, text: String) = parser.parse(text, wednesday)?.date

    @Test
    fun relativeDayAndTime() {
        val text = "Buy milk tomorrow 5pm"
        val result = english.parse(text, wednesday)!!
        assertEquals(LocalDate.of(2024, 3, 14), result.date)
        assertEquals(LocalTime.of(17, 0), result.time)
        assertEquals("tomorrow", text.substring(result.dateSpan!!))
        assertEquals("5pm", text.substring(result.timeSpan!!))
        // A time alone falls on the reference day.
        val late = english.parse("call at 10:30 pm", wednesday)!!
        assertEquals(wednesday, late.date)
        assertEquals(LocalTime.of(22, 30), late.time)
        assertNull(late.dateSpan)
        assertEquals(LocalTime.of(0, 0), english.parse("12am", wednesday)!!.time)
        assertEquals(LocalTime.of(9, 0), english.parse("gym at 9", wednesday)!!.time)
        // A bare number is no hour, and 13pm no time.
        assertNull(english.parse("buy 3 apples", wednesday))
        assertNull(english.parse("13pm", wednesday))
    }

    @Test
    fun weekdays() {
        // "next" gives the coming such weekday, never today; "this" keeps today.
        assertEquals(LocalDate.of(2024, 3, 15), date(english, "next friday"))
        assertEquals(LocalDate.of(2024, 3, 20), date(english, "next wed"))
        assertEquals(wednesday, date(english, "this wednesday"))
        assertEquals(LocalDate.of(2024, 3, 20), date(english, "next week"))
        // The words of the weekday are the date's span, so they leave the title; the time beside them stays its own.
        val text = "Water plants next friday 8am"
        val result = english.parse(text, wednesday)!!
        assertEquals("next friday", text.substring(result.dateSpan!!))
        assertEquals("8am", text.substring(result.timeSpan!!))
    }

    @Test
    fun daysAheadAndMonthDays() {
        assertEquals(LocalDate.of(2024, 3, 16), date(english, "in 3 days"))
        assertEquals(LocalDate.of(2024, 3, 27), date(english, "in 2 weeks"))
        // A month day already past this year is next year's; a written year stays.
        assertEquals(LocalDate.of(2025, 3, 5), date(english, "pay rent march 5th"))
        assertEquals(LocalDate.of(2024, 4, 6), date(english, "6 april"))
        assertEquals(LocalDate.of(2018, 1, 11), date(english, "jan 11 2018"))
        assertNull(english.parse("feb 30", wednesday))
    }

    @Test
    fun germanAndJapanese() {
        val german = DateTimeParser2(Language.DE)
        val text = "Arzt morgen um 15:30"
        val result = german.parse(text, wednesday)!!
        assertEquals(LocalDate.of(2024, 3, 14), result.date)
        assertEquals(LocalTime.of(15, 30), result.time)
        assertEquals("um 15:30", text.substring(result.timeSpan!!))
        assertEquals(LocalDate.of(2024, 3, 15), date(german, "in 2 Tagen"))
        assertEquals(LocalDate.of(2024, 3, 20), date(german, "nächste Woche"))
        // "uhr" reads the hour on the 24-hour clock.
        assertEquals(LocalTime.of(21, 0), german.parse("21 uhr", wednesday)!!.time)
        val japanese = DateTimeParser2(Language.JA)
        assertEquals(LocalDate.of(2024, 3, 14), date(japanese, "明日会議"))
        assertEquals(LocalDate.of(2024, 3, 16), date(japanese, "3日後"))
        assertEquals(LocalDate.of(2024, 3, 18), date(japanese, "来週月曜日"))
    }

    @Test
    fun everyLanguageReadsItsWordForTomorrow() {
        for (language in Language.entries) {
            val tomorrow = LocaleTokensRegistry.getTokens(language).tomorrow.first()
            assertEquals(language.name, LocalDate.of(2024, 3, 14), date(DateTimeParser2(language), "x $tomorrow"))
        }
    }
}
