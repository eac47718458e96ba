/*
 * OptionSheet shows an AlertDialog single-choice list made from the option labels. The show method
 * keeps the tapped index in a local variable. The tap listener writes it and the confirm button
 * reads it, so onPreview fires on every tap and onSelected fires once, on confirm.
 */
package optionsheet

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * A single-choice list of options: tapping one previews it, the confirm button reports the last
 * one tapped (or the preselected one); cancelling reports nothing.
 */
object OptionSheets {

    data class OptionItem(val id: Int, val label: String, val icon: Int? = null)

    class OptionSheet(
        private val context: Context,
        private val header: ((Context) -> View)?,
        private val onPreview: (OptionItem) -> Unit,
        private val onSelected: (OptionItem?) -> Unit
    ) {
        fun show(title: String, options: List<OptionItem>, selectedId: Int) {
            // This is -1 when no option has selectedId, so nothing starts checked, and confirming
            // without a tap reports null through getOrNull.
            var checked = options.indexOfFirst { it.id == selectedId }
            val builder = AlertDialog.Builder(context)
                .setTitle(title)
                .setSingleChoiceItems(options.map { it.label }.toTypedArray(), checked) { _, which ->
                    checked = which
                    onPreview(options[which])
                }
                .setPositiveButton(android.R.string.ok) { _, _ -> onSelected(options.getOrNull(checked)) }
                .setNegativeButton(android.R.string.cancel, null)
            header?.let { builder.setView(it(context)) }
            builder.show()
        }
    }
}
