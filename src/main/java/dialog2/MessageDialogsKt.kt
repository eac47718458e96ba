package dialog2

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
        .B(message)
        .x(true)
        .G(ResourceIds.positiveButton) { d, _ -> d.dismiss() }
        .s()
}

fun Context.createMessageDialog(message: TextResource): AlertDialog {
    val dialog = themeDialogBuilder()
        .K(LayoutIds.messageDialog)
        .x(false)
        .s()

    // If the layout lacks this view, the text is silently left unset.
    dialog.findViewById<TextView>(ViewIds.messageText)?.let {
        it.setTextResource(message)
    }

    return dialog
}

/**
 * The message is resolved against this context before it reaches the builder.
 */
fun Context.showOkayMessage(message: TextResource, onOkay: () -> Unit) {
    themeDialogBuilder()
        .B(message.toStringValue(this))
        .x(false)
        .G(ResourceIds.positiveButton) { d, _ ->
            d.dismiss()
            // Runs only after the dialog has been dismissed.
            onOkay.invoke()
        }
        .s()
}
