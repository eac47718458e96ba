/*
 * A single-choice AlertDialog over one list of entries: the adapter draws headers bold and
 * unpickable and option rows with an optional tinted start icon. The index of the selected option
 * in that list is checked. On a tap, the list position is mapped back to the same list, the dialog
 * is dismissed and the option is passed to onSelected.
 */
package wa

import android.app.Activity
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

/**
 * A list of options to pick one from, with section headers: a [Header] names the options below it
 * and can't be picked; an [OptionItem] may carry an icon tinted with its colour. The selected
 * option is checked; tapping an option closes the dialog and reports it.
 */
object OptionDialog {

    /**
     * Headers carry ids too, but selectedId is compared only with OptionItem ids.
     */
    sealed class Entry(val id: Int)

    class Header(id: Int, val title: String) : Entry(id)

    /**
     * An icon or color of 0 means no icon or no tint.
     */
    class OptionItem(id: Int, val name: String, val icon: Int = 0, val color: Int = 0) : Entry(id)

    fun show(activity: Activity, title: String, options: List<Entry>, selectedId: Int?, onSelected: (OptionItem) -> Unit): Dialog {
        val adapter = object : ArrayAdapter<Entry>(activity, android.R.layout.simple_list_item_single_choice, options) {
            // Headers report disabled, so the list does not let them be picked.
            override fun isEnabled(position: Int): Boolean = getItem(position) is OptionItem

            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                val view = super.getView(position, convertView, parent) as TextView
                when (val entry = getItem(position)) {
                    is Header -> {
                        view.text = entry.title
                        view.setTypeface(null, Typeface.BOLD)
                        // Rows are recycled, so a header clears any icon left by an option row.
                        view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                    }
                    is OptionItem -> {
                        view.text = entry.name
                        view.setTypeface(null, Typeface.NORMAL)
                        val icon = if (entry.icon != 0) ContextCompat.getDrawable(activity, entry.icon) else null
                        // The end drawable at index 2 is kept as the row already has it; only the
                        // start icon is replaced.
                        view.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, view.compoundDrawablesRelative[2], null)
                        // A null tint for colour 0 stops a recycled row from keeping another
                        // option's tint.
                        TextViewCompat.setCompoundDrawableTintList(view, if (entry.color != 0) ColorStateList.valueOf(entry.color) else null)
                    }
                    null -> {}
                }
                return view
            }
        }
        /**
         * An empty title becomes null, so the dialog shows no title.
         */
        return AlertDialog.Builder(activity)
            .setTitle(title.ifEmpty { null })
            .setSingleChoiceItems(adapter, options.indexOfFirst { it is OptionItem && it.id == selectedId }) { dialog, which ->
                val option = options[which] as? OptionItem ?: return@setSingleChoiceItems
                // The dialog closes before onSelected runs, so the callback can open another
                // screen without it in the way.
                dialog.dismiss()
                onSelected(option)
            }
            .show()
    }
}
