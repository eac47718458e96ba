package nlp

import android.widget.EditText
import app.autocomplete.HighlightKind
import app.autocomplete.TokenHighlight
import app.nlp.Highlight
import app.notes.tagsuggest.HighlightRenderer

/** Marks the parsed tokens of the note title: the parser's highlights drawn by HighlightRenderer. */
object TextFocusHelper {

    fun highlight(editText: EditText, highlights: List<Highlight>) {
        HighlightRenderer.applyHighlights(editText, highlights.map {
            TokenHighlight(it.start, it.end, HighlightKind.valueOf(it.type.name), it.text, it.matchedId)
        })
    }

    /** Removes every highlight; the text stays. */
    fun clear(editText: EditText) {
        HighlightRenderer.applyHighlights(editText, emptyList())
    }
}
