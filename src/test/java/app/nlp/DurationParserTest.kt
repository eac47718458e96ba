/*
 * Checks DurationParser on English phrases and on German, Japanese and Korean. It expects the
 * phrase's seconds rounded to five minutes and kept between 5 minutes and 23:55. It also checks
 * the matched text and the input with that text removed.
 */
package app.nlp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class DurationParserTest {
    @Test
    fun englishPhrasesRoundToFiveMinutes() {
        val parser = DurationParser(Language.EN)
        val result = parser.parse("Read for 1 hour 30 minutes tonight")!!
        assertEquals(5400, result.durationSeconds)
        assertEquals("for 1 hour 30 minutes", result.matchedText)
        // The matched phrase is removed but the spaces on both sides remain, which leaves two
        // spaces.
        assertEquals("Read  tonight", result.cleanedInput)
        // 18 minutes becomes 20, the nearest multiple of five above it.
        assertEquals(1200, parser.parse("for 18 minutes")!!.durationSeconds)
        // At least 5 minutes, at most 23:55; zero and phrases without "for" are no duration.
        assertEquals(300, parser.parse("for 2 min")!!.durationSeconds)
        // 30 hours is capped at 23 h 55 m, which is 86,100 seconds.
        assertEquals(86100, parser.parse("for 30 hours")!!.durationSeconds)
        assertNull(parser.parse("for 0 minutes"))
        // Without the "for" word there is no match.
        assertNull(parser.parse("wait 2 hours"))
    }

    @Test
    fun otherLanguages() {
        assertEquals(7200, DurationParser(Language.DE).parse("Lesen für 2 Stunden")!!.durationSeconds)
        // One and a half hours written with the Japanese units inside brackets gives 5,400
        // seconds.
        assertEquals(5400, DurationParser(Language.JA).parse("読書[1時間30分]")!!.durationSeconds)
        // Thirty minutes in Korean gives 1,800 seconds.
        assertEquals(1800, DurationParser(Language.KO).parse("독서 30분 동안")!!.durationSeconds)
    }
}
