/*
 * Checks the date and hour labels of the share cards in a fixed US locale. Duration labels are
 * read inside a composition, and Period.toText gets the application context.
 */
package app.chart

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.obnelor.reflog.utils.toText
import java.time.LocalDate
import java.time.Period
import java.util.Locale

/** Date and hour labels of the share cards. */
@RunWith(RobolectricTestRunner::class)
class ShareCardFormatsTest {
    /**
     * A fixed locale keeps the month names and the order of date parts the same on every machine.
     */
    private val locale = Locale.US

    @Test
    fun spansRangesAndHours() {
        // Within one month the month is written once; across two months, each end names its own
        // month.
        assertEquals("Mar 3–9", formatDateSpan(LocalDate.of(2023, 3, 3), LocalDate.of(2023, 3, 9), locale))
        assertEquals("Mar 30–Apr 5", formatDateSpan(LocalDate.of(2023, 3, 30), LocalDate.of(2023, 4, 5), locale))
        // Ends about three years apart are shown as month and year. Ends about fourteen months
        // apart are shown as full dates.
        assertEquals("Jan 2020" to "Mar 2023", formatDateRange(LocalDate.of(2020, 1, 5), LocalDate.of(2023, 3, 1), locale))
        assertEquals("Jan 5, 2022" to "Mar 1, 2023", formatDateRange(LocalDate.of(2022, 1, 5), LocalDate.of(2023, 3, 1), locale))
        // 120 minutes gives "2" with no decimal, 90 gives "1.5", and 100 minutes (1.67 hours)
        // gives "1.7".
        assertEquals(listOf("2", "1.5", "1.7"), listOf(120, 90, 100).map(::formatMinutesAsHours))
    }

    @Test
    fun durationsOfAYearOrMoreAreLabelledInYearsAndMonths() {
        // formatDurationBetween is read inside setContent, so it needs a live composition.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var labels = listOf<String>()
        activity.setContent {
            labels = listOf(
                formatDurationBetween(LocalDate.of(2021, 1, 1), LocalDate.of(2023, 1, 1)),
                formatDurationBetween(LocalDate.of(2022, 1, 1), LocalDate.of(2023, 3, 1)),
            )
        }
        // Runs the composition so that labels is filled before the check.
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly two years shows no month part; fourteen months becomes one year and two months.
        assertEquals(listOf("2 years", "1 year, 2 months"), labels)
    }

    @Test
    fun periodsNameOnlyTheirNonZeroYearsMonthsAndDays() {
        val context = RuntimeEnvironment.getApplication()
        // Zero parts are left out: one year shows no months or days, and the second period shows
        // no years.
        assertEquals(listOf("1 year", "2 months, 3 days"), listOf(Period.ofYears(1), Period.of(0, 2, 3)).map { it.toText(context).toString() })
    }
}
