/*
 * Tests how quick add reads "!" reminder tokens in English and German. Each token becomes a typed
 * reminder with either a minutes-from-now value or a stored pattern. Each token also gets a
 * highlight range and is cut from the returned text.
 */
package app.nlp

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

/** The "!" reminder tokens of quick add. */
class ReminderParserTest {
    private val day = LocalDate.of(2024, 3, 13)

    @Test
    fun tokenKindsAndTheLimitOfThree() {
        val text = "Call mom !30m !15mb !5pm !1h30m"
        val result = ReminderParser(Language.EN).parse(text, day)
        val (inMinutes, before, onDay) = result.reminders
        // Without a suffix, !30m is an absolute reminder 30 minutes from now.
        assertEquals(ReminderType.ABSOLUTE to 30, inMinutes.type to inMinutes.nowPlusMinutes)
        // The "b" suffix gives a 15-minute "before" pattern, which needs a due time but no date.
        assertEquals(ReminderType.BEFORE to "r15m", before.type to before.relativeTime)
        assertEquals(true to false, before.requiresTime to before.requiresDate)
        // A clock time is stored as minutes after midnight: 5pm is 17 × 60 = 1020, giving a1020m,
        // which needs a due date.
        assertEquals(ReminderType.ON_DAY to "a1020m", onDay.type to onDay.relativeTime)
        assertEquals(true, onDay.requiresDate)
        // Only three are kept, but all four are counted, highlighted and cut from the text.
        assertEquals(3, result.reminders.size)
        assertEquals(4, result.totalRemindersDetected)
        assertEquals(listOf("!30m", "!15mb", "!5pm", "!1h30m"), result.highlights.map { text.substring(it.start, it.end) })
        assertEquals("Call mom", result.cleanedText.trim())
    }

    @Test
    fun repeatedAndInvalidTokens() {
        val result = ReminderParser(Language.EN).parse("Pay !30m !30m !13pm", day)
        // Duplicates are both kept, and each id is the type and minutes followed by an index.
        assertEquals(listOf("ABSOLUTE:30#0", "ABSOLUTE:30#1"), result.reminders.map { it.id })
        // The invalid !13pm stays in the text, while each valid token is removed with its
        // surrounding spaces left in place.
        assertEquals("Pay   !13pm", result.cleanedText)
    }

    @Test
    fun germanUnits() {
        val result = ReminderParser(Language.DE).parse("Arzt !16uhr !10mv !2std", day)
        // 16uhr gives a960m (16 × 60) and the "v" suffix makes a "before" pattern. 2std has no
        // pattern and is 120 minutes from now.
        assertEquals(listOf("a960m", "r10m", null), result.reminders.map { it.relativeTime })
        assertEquals(120, result.reminders[2].nowPlusMinutes)
    }
}
