/*
 * Uses Robolectric to check how HighlightRenderer colours parsed quick-add tokens in an EditText.
 * Each range is clamped to the text length, a range starting past the end is dropped, and the
 * highlight kind decides which spans are added. A later call replaces the spans of the earlier
 * one, so an empty list clears them while spans the renderer did not add stay.
 */
package app.notes.tagsuggest

import android.graphics.Typeface
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import app.autocomplete.HighlightKind
import app.autocomplete.TokenHighlight
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** How parsed tokens of the quick-add text are coloured, clamped to the text and cleared again. */
@RunWith(RobolectricTestRunner::class)
class HighlightRendererTest {
    @Test
    fun highlightsAreClampedAndReplacedWithoutTouchingOtherSpans() {
        val editText = EditText(RuntimeEnvironment.getApplication())
        editText.setText("call Anna tomorrow")
        val text = editText.text
        // A bold span set before rendering, used at the end to show that clearing removes only the
        // highlight spans.
        text.setSpan(StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The date range 10 to 40 is clamped to the text end, 18. The priority range 30 to 35
        // starts past the end and is skipped.
        HighlightRenderer.applyHighlights(editText, listOf(
            TokenHighlight(10, 40, HighlightKind.DATE, "tomorrow"),
            TokenHighlight(5, 9, HighlightKind.TAG, "Anna"),
            TokenHighlight(30, 35, HighlightKind.PRIORITY, "!!")
        ))
        // Only the date gets a background span, over the clamped range 10 to 18.
        val background = text.getSpans(0, text.length, BackgroundColorSpan::class.java)
        assertEquals(1, background.size)
        assertEquals(10, text.getSpanStart(background[0]))
        assertEquals(18, text.getSpanEnd(background[0]))
        // The date colours its text too; the tag only its text; the token past the end adds nothing.
        assertEquals(2, text.getSpans(0, text.length, ForegroundColorSpan::class.java).size)

        // Rendering an empty list removes the previous highlight spans.
        HighlightRenderer.applyHighlights(editText, emptyList())
        assertEquals(0, text.getSpans(0, text.length, BackgroundColorSpan::class.java).size)
        assertEquals(0, text.getSpans(0, text.length, ForegroundColorSpan::class.java).size)
        assertEquals(1, text.getSpans(0, text.length, StyleSpan::class.java).size)
    }
}
