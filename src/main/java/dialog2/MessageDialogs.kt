/*
 * Shows message dialogs built by themeDialogBuilder. showMessage shows plain text and can be
 * cancelled. createMessageDialog fills a custom layout and returns the dialog for the caller to
 * dismiss. showOkayMessage resolves a TextResource to a string and runs a callback from its
 * button.
 */
package dialog2

import com.obnelor.reflog.R
import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obnelor.reflog.LayoutIds
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.ViewIds
import com.obnelor.reflog.utils.themeDialogBuilder
import v5.TextResource
import app.ui.toStringValue
import v5.setTextResource

fun Context.showMessage(message: CharSequence) {
    themeDialogBuilder()
        .setMessage(message)
        .setCancelable(true)
        .setPositiveButton(R.string.positiveButton) { d, _ -> d.dismiss() }
        .show()
}

fun Context.createMessageDialog(message: TextResource): AlertDialog {
    val dialog = themeDialogBuilder()
        .setView(R.layout.message_dialog)
        .setCancelable(false)
        .show()

    // The view can only be looked up after show() inflates the layout; if it is missing, no text
    // is set.
    dialog.findViewById<TextView>(R.id.messageText)?.let {
        it.setTextResource(message)
    }

    return dialog
}

fun Context.showOkayMessage(message: TextResource, onOkay: () -> Unit) {
    themeDialogBuilder()
        .setMessage(message.toStringValue(this))
        .setCancelable(false)
        .setPositiveButton(R.string.positiveButton) { d, _ ->
            d.dismiss()
            onOkay.invoke()
        }
        .show()
}
