/*
 * Forms an abstract base for a bottom sheet that creates or edits a tag's name and color.
 * Subclasses call show and implement onSave. show inflates the sheet, binds its views into
 * lateinit fields and seeds State through showTag. Color choices from the picker then pass through
 * setState, which redraws the swatch. On save the title is trimmed and a blank one shows an error;
 * otherwise the current State, the text and the sheet go to onSave, which decides on dismissal.
 * The views exist only after show, so showError and the other view code depend on show having run.
 */
package com.obnelor.reflog.features.tags.component

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.tagcolors.ColorPalettes
import app.tagcolors.ColorPickerSheet
import app.tags.MiniTag
import app.ui.fadeVisibility
import app.ui.showKeyboard
import app.ui.toEditable
import app.ui.trimmedText
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.withDelay
import com.obnelor.reflog.widgets.BottomSheetHelper
import com.obnelor.reflog.widgets.SheetFactory
import com.google.android.material.bottomsheet.BottomSheetDialog

abstract class TagEditSheet(private val context: Context) {
    /**
     * A null tag means a new tag is being created. color holds the pending choice, which can
     * differ from tag.color until saved. initialized keeps the swatch from being bound before
     * showTag runs.
     */
    data class State(
        val initialized: Boolean = false,
        val tag: MiniTag? = null,
        val color: String? = null
    )

    private lateinit var titleView: EditText
    private lateinit var tagColorView: ImageView
    private lateinit var errorView: TextView

    private var state: State = State()

    protected fun show(tag: MiniTag?) {
        val b = SheetFactory.create(context, R.layout.bottomsheet_edit_tag)

        titleView = b.findViewById<EditText>(R.id.tag_title)!!
        tagColorView = b.findViewById<ImageView>(R.id.tag_color)!!
        errorView = b.findViewById<TextView>(R.id.tag_title_error)!!

        BottomSheetHelper.setTitleText(b,
            R.id.bottomsheet_edit_tag_title,
            b.context.getString(if(tag == null) R.string.add_a_tag else R.string.edit_tag)
        )

        BottomSheetHelper.setClickListener(b, R.id.tag_color) {
            showColorPicker(b, it)
        }

        BottomSheetHelper.setClickListener(b, R.id.save_button) {
            onSaveClicked(b, it)
        }

        showTag(tag)
        b.show()
    }

    protected fun showError(messageRes: Int) {
        errorView.setText(messageRes)
        errorView.fadeVisibility(View.VISIBLE, onEnd = this::scheduleErrorHide)
    }

    abstract fun onSave(state: State, text: String, sheet: BottomSheetDialog)

    /**
     * Example: a title of "  " trims to blank, so the error appears and onSave is not called.
     */
    private fun saveTitle(b: BottomSheetDialog) {
        val text = titleView.trimmedText
        return if (text.isBlank()) {
            showError(R.string.no_tag_title_error)
        } else {
            onSave(state, text, b)
        }
    }

    /**
     * For a new tag, the keyboard request is scheduled 60 ms later. The call happens before show
     * reaches b.show().
     */
    private fun showTag(tag: MiniTag?) {
        if (tag == null) {
            withDelay(60) {
                titleView.showKeyboard()
            }
        }

        // This sets every field of State, so it overwrites whatever state an earlier show left. A
        // new tag starts with a null color.
        setState(state.copy(initialized = true, tag = tag, color = tag?.color))
        if (tag != null) {
            titleView.text = tag.name.toEditable()
        }
    }

    private fun updateTagColor() {
        if (!state.initialized) {
            return
        }
        ColorPalettes.bindTagColor(tagColorView, state.color)
    }

    private fun setState(s: State) {
        state = s
        updateTagColor()
    }

    private fun showColorPicker(b: BottomSheetDialog, v: View) {
        val c = b.context
        ColorPickerSheet(c, this::updateColor).show()
    }

    private fun onSaveClicked(b: BottomSheetDialog, v: View) {
        saveTitle(b)
    }

    private fun updateColor(c: String?) {
        setState(state.copy(color = c))
    }

    /**
     * The error fades to INVISIBLE, not GONE, so it keeps its layout space. This runs 3000 ms
     * after the fade-in ends.
     */
    private fun scheduleErrorHide() {
        withDelay(3000) { errorView.fadeVisibility(View.INVISIBLE) }
    }

}
