/*
 * Shows themed message dialogs built by themeDialogBuilder. showMessage can be dismissed and only
 * closes itself. showMessageView returns its dialog, which the caller must dismiss. showOkayDialog
 * calls back after OK.
 */
package pa

import com.obnelor.reflog.R
import android.content.Context
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.obnelor.reflog.IdRes
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.utils.themeDialogBuilder
import app.ui.UiText
import app.ui.setText
import app.ui.toStringValue

fun Context.showMessage(message: CharSequence) {
    themeDialogBuilder()
            .setMessage(message)
            .setCancelable(true)
            .setPositiveButton(StringRes.okay) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
}

fun Context.showMessageView(message: UiText): AlertDialog {
    return themeDialogBuilder()
            .setView(R.layout.message_dialog)
            .setCancelable(false)
            .show()
            .also {
                // The view is looked up only after show(), once the layout is inflated; if the id
                // is absent, ?. skips setting the text.
                it.findViewById<TextView>(IdRes.messageText)
                        ?.setText(message)
            }
}

fun Context.showOkayDialog(message: UiText, onOkay: () -> Unit) {
    // UiText is resolved to a plain string here because setMessage needs a CharSequence.
    themeDialogBuilder()
            .setMessage(message.toStringValue(this))
            .setCancelable(false)
            .setPositiveButton(StringRes.okay) { dialog, _ ->
                dialog.dismiss()
                onOkay()
            }
            .show()
}
