/*
 * Paints parser token highlights onto an EditText as colored spans, and removes them again. Every
 * span it adds is one of two private subclasses that share a marker interface, so removal finds
 * only these spans and leaves any other spans in the text alone. Each call to applyHighlights
 * first clears the previous set of spans. It then resolves four theme colors and adds spans for
 * each token, clamped to the current text length.
 */
package app.notes.tagsuggest

import android.text.Editable
import android.text.Spannable
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.widget.EditText
import app.autocomplete.HighlightKind
import app.autocomplete.TokenHighlight
import app.resources.Attrs
import app.ui.resolveThemeAttrView

object HighlightRenderer {

    /**
     * This is the lookup class passed to getSpans, which then returns only the spans that
     * implement it.
     */
    private interface HighlightSpan
    private class BackgroundHighlightSpan(color: Int) : BackgroundColorSpan(color), HighlightSpan
    private class ForegroundHighlightSpan(color: Int) : ForegroundColorSpan(color), HighlightSpan

    private fun removeSpans(text: Editable) {
        val spans = text.getSpans(0, text.length, HighlightSpan::class.java)
        spans.forEach {
            text.removeSpan(it)
        }
    }

    fun applyHighlights(editText: EditText, highlights: List<TokenHighlight>) {
        val text = editText.text ?: return
        // Clearing happens before the empty check, so an empty list still wipes out the old
        // highlights.
        removeSpans(text)
        if (highlights.isEmpty()) return

        val dateColor = editText.resolveThemeAttrView(Attrs.highlightDate)
        val timeColor = editText.resolveThemeAttrView(Attrs.highlightTime)
        val priorityColor = editText.resolveThemeAttrView(Attrs.highlightPriority)
        val tagColor = editText.resolveThemeAttrView(Attrs.highlightTag)

        val limit = text.length
        highlights.forEach { highlight ->
            val start = highlight.start.coerceIn(0, limit)
            // Offsets are clamped so that stale token ranges cannot run past the text, and end
            // never falls below start. For example, with a text length of 5, a start of 3 and an
            // end of 9 become 3 and 5.
            val end = highlight.end.coerceIn(start, limit)
            // Empty ranges add nothing, including ranges that were clamped entirely past the end.
            if (start == end) return@forEach
            when (highlight.type) {
                // DATE and TIME get the same pair of spans: a date-colored background with
                // time-colored text.
                HighlightKind.DATE -> {
                    text.setSpan(BackgroundHighlightSpan(dateColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text.setSpan(ForegroundHighlightSpan(timeColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                HighlightKind.TIME -> {
                    text.setSpan(BackgroundHighlightSpan(dateColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    text.setSpan(ForegroundHighlightSpan(timeColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                HighlightKind.PRIORITY -> {
                    text.setSpan(ForegroundHighlightSpan(priorityColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                // PROJECT shares the TAG color, and DURATION below reuses it as well.
                HighlightKind.TAG, HighlightKind.PROJECT -> {
                    text.setSpan(ForegroundHighlightSpan(tagColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                HighlightKind.REMINDER -> {
                    text.setSpan(ForegroundHighlightSpan(dateColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                HighlightKind.DURATION -> {
                    text.setSpan(ForegroundHighlightSpan(tagColor), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            }
        }
    }

    fun clear(editText: EditText) {
        val text = editText.text ?: return
        removeSpans(text)
    }
}
