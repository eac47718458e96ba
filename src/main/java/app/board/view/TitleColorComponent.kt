/*
 * Keeps an editable title and a chosen color id together. bind fills both, and tapping the swatch
 * opens a color picker whose choice replaces the stored id. getTitleAndColor then returns the
 * trimmed title with that id.
 */
package app.board.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import app.tagcolors.ColorPalettes
import app.tagcolors.ColorPickerSheet
import app.ui.trimmedText
import app.ui.toEditable

class TitleColorComponent(private val titleView: EditText, private val colorView: ImageView) {

    /**
     * The id is held here because the swatch only displays it; a null id is kept as is and passed
     * to bindTagColor.
     */
    private var colorId: String? = null

    init {
        colorView.setOnClickListener { onColorClick(it) }
    }

    fun onColorPicked(colorId: String?) {
        this.colorId = colorId
        updateColorView()
    }

    private fun onColorClick(view: View) {
        ColorPickerSheet(colorView.context, colorSelected = ::onColorPicked)
            .show()
    }

    private fun updateColorView() {
        ColorPalettes.bindTagColor(colorView, colorId)
    }

    fun bind(title: String, color: String?) {
        titleView.setText(title.toEditable())
        titleView.setSelection(title.length)
        colorId = color
        updateColorView()
    }

    fun getTitleAndColor(): Pair<String, String?> {
        return titleView.trimmedText to colorId
    }
}
