/*
 * Wires up the parsing toggle button. A tap runs the supplied toggle callback, a long press opens
 * the quick-add help sheet, and bindState syncs the button's visibility and style from the note
 * state.
 */
package app.notes.tagsuggest

import android.view.View
import app.ui.setVisible
import com.obnelor.reflog.compose.components.ComposeSheetHost
import com.obnelor.reflog.features.note.NoteEditMode
import com.obnelor.reflog.features.note.NoteState
import com.obnelor.reflog.features.note.nlp.NlpToggleButton

class NlpToggleController(
    private val nlpToggleButton: NlpToggleButton,
    private val composeSheetHost: ComposeSheetHost,
    private val toggleParsing: () -> Unit,
) {

    private fun onClick(view: View) {
        toggleParsing()
    }

    private fun onLongClick(view: View): Boolean {
        composeSheetHost.show(ComposeContentHolder.content)
        return true
    }

    /**
     * The button is shown only while a note is being created and parsing is available; its style
     * follows whether parsing is on.
     */
    fun bindState(state: NoteState) {
        nlpToggleButton.setVisible(state.mode == NoteEditMode.CREATE && state.nlpAvailable)
        nlpToggleButton.applyEnabledStyle(state.nlpEnabled)
    }

    init {
        nlpToggleButton.setOnClickListener(::onClick)
        nlpToggleButton.setOnLongClickListener(::onLongClick)
    }
}
