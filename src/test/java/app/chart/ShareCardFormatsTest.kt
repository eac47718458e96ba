package app.chart

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate
import java.util.Locale

/** Date and hour labels of the share cards. */
class ShareCardFormatsTest {
    private val locale = Locale.US

    @Test
    fun spansRangesAndHours() {
        assertEquals("Mar 3–9", formatDateSpan(LocalDate.of(2023, 3, 3), LocalDate.of(2023, 3, 9), locale))
        assertEquals("Mar 30–Apr 5", formatDateSpan(LocalDate.of(2023, 3, 30), LocalDate.of(2023, 4, 5), locale))
        assertEquals("Jan 2020" to "Mar 2023", formatDateRange(LocalDate.of(2020, 1, 5), LocalDate.of(2023, 3, 1), locale))
        assertEquals("Jan 5, 2022" to "Mar 1, 2023", formatDateRange(LocalDate.of(2022, 1, 5), LocalDate.of(2023, 3, 1), locale))
        assertEquals(listOf("2", "1.5", "1.7"), listOf(120, 90, 100).map(::formatMinutesAsHours))
    }
}
