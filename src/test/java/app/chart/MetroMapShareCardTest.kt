/*
 * Renders a metro map card in a Robolectric activity with native graphics and gathers, through
 * LocalOverflowReporter, the keys of the labels the card reports as too wide. Only the line with
 * the long name should be reported.
 */
package app.chart

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import app.dashboard.MetroLine
import app.dashboard.MetroMapCard
import tints.ShareCardTint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.YearMonth

/** The metro card reports the line labels that grow past their slot, so the sheet can warn. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MetroMapShareCardTest {
    @Test
    fun reportsOnlyTheLineLabelThatOverflows() {
        // Filled by the reporter that the composition gets below.
        val reported = mutableSetOf<String>()
        val card = MetroMapCard(
            YearMonth.of(2024, 3),
            listOf(
                MetroLine("short", "Gym", 0xFF3C8DFF, 3, 20, null),
                MetroLine("long", "Quarterly planning and reporting", 0xFFFF6347, null, 28, null),
            ),
            emptyList(),
        )
        // setContent needs a started activity.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            // Each overflow the card reports adds its key to the set.
            CompositionLocalProvider(LocalOverflowReporter provides { key: String -> reported += key }) {
                drawShareCard(card, ShareCardTint.BLUE.colors, null)
            }
        }
        // Lets the pending composition, layout and drawing run before the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        // The key is "line_" plus the line's id, and the short "Gym" label is not reported.
        assertEquals(setOf("line_long"), reported)
    }
}
