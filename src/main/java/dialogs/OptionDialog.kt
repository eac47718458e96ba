package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * A list of options to pick one from: the current one is checked, and tapping an option closes the
 * dialog and reports it. Cancelling reports nothing.
 */
object OptionDialog {

    data class OptionItem(val id: Int, val label: String, val icon: Int? = null)

    fun show(context: Context, title: String, items: List<OptionItem>, selectedId: Int?, onClick: (OptionItem) -> Unit) {
        AlertDialog.Builder(context)
            .setTitle(title.ifEmpty { null })
            .setSingleChoiceItems(items.map { it.label }.toTypedArray(), items.indexOfFirst { it.id == selectedId }) { dialog, which ->
                dialog.dismiss()
                onClick(items[which])
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /**
     * A list to pick from with a confirm step: tapping an option checks it and reports it to
     * [clickAction] (a preview); OK reports the checked option to [confirmAction], Cancel reports null.
     */
    class Picker(private val context: Context, private val clickAction: (OptionItem) -> Unit, private val confirmAction: (OptionItem?) -> Unit) {
        fun show(title: String, items: List<OptionItem>, currentId: Int?) {
            var checked = items.indexOfFirst { it.id == currentId }
            AlertDialog.Builder(context)
                .setTitle(title.ifEmpty { null })
                .setSingleChoiceItems(items.map { it.label }.toTypedArray(), checked) { _, which ->
                    checked = which
                    clickAction(items[which])
                }
                .setPositiveButton(android.R.string.ok) { _, _ -> confirmAction(items.getOrNull(checked)) }
                .setNegativeButton(android.R.string.cancel) { _, _ -> confirmAction(null) }
                .show()
        }
    }

    /** While not [enabled] the options stay closed; [emptyMessage], when given, is shown instead. */
    fun show(context: Context, enabled: Boolean, emptyMessage: String, items: List<OptionItem>, selectedId: Int?, onclick: (OptionItem) -> Unit) {
        if (enabled) {
            show(context, "", items, selectedId, onclick)
        } else if (emptyMessage.isNotEmpty()) {
            AlertDialog.Builder(context).setMessage(emptyMessage).setPositiveButton(android.R.string.ok, null).show()
        }
    }
}
