/*
 * Checks that the priority parser takes the first standalone P1 to P4 token in either case, maps
 * it to a priority, reports the matched text and cuts it out, leaving the spaces on both sides.
 */
package app.nlp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import priority.Priority

class PriorityParserTest {
    @Test
    fun firstTokenOfP1ToP4() {
        val result = PriorityParser().parse("Fix bug P1 p3")
        assertEquals(Priority.URGENT, result.priority)
        assertEquals("P1", result.matchedText)
        assertEquals("Fix bug  p3", result.cleanedInput)
        assertEquals(Priority.LOW, PriorityParser().parse("p4 tidy").priority)
        // A token inside a word, P5 and a two-digit number do not match, so the result is
        // UNPRIORITZED with no range.
        val none = PriorityParser().parse("top1 p5 p12")
        assertEquals(Priority.UNPRIORITZED, none.priority)
        assertNull(none.matchRange)
    }
}
