/*
 * Builds two confirmation dialogs through themeDialogBuilder. In each, the positive button
 * navigates back through the optional router, and the item variant first logs an optional event.
 * The negative buttons call handlers with empty bodies, so cancelling triggers no navigation or
 * logging.
 */
package app.dialogs

import android.content.Context
import android.content.DialogInterface
import analytics.logEvent
import app.logging.Event
import com.obnelor.reflog.R
import com.obnelor.reflog.utils.themeDialogBuilder
import com.obnelor.routes.Router

fun showConfirmDialog(context: Context, router: Router?) {
    context.themeDialogBuilder()
            .setTitle(R.string.confirm_dialog_title)
            .setMessage(R.string.confirm_dialog_message)
            .setPositiveButton(R.string.confirm_dialog_positive, { di, i ->
                onConfirm(router, di, i)
            })
            .setNegativeButton(R.string.confirm_dialog_negative, { di, i ->
                onCancel(di, i)
            })
            .show()
}

/**
 * With a null router, confirming leaves the current screen in place.
 */
private fun onConfirm(router: Router?, di: DialogInterface, i: Int) {
    router?.goBack()
}

private fun onCancel(di: DialogInterface, i: Int) {
}

fun showConfirmDialogWithItem(context: Context, router: Router?, event: Event? = null) {
    context.themeDialogBuilder()
            .setTitle(R.string.confirm_dialog_title)
            .setMessage(R.string.confirm_dialog_item_message)
            .setPositiveButton(R.string.confirm_dialog_positive, { di, i ->
                onConfirmWithItem(event, router, di, i)
            })
            .setNegativeButton(R.string.confirm_dialog_negative, { di, i ->
                onNegativeClicked(di, i)
            })
            .show()
}

private fun onConfirmWithItem(event: Event?, router: Router?, di: DialogInterface, i: Int) {
    // Logging runs before navigation and does not depend on the router. A null event, the default
    // from showConfirmDialogWithItem, skips it.
    event?.apply { logEvent(this) }
    router?.goBack()
}

private fun onNegativeClicked(di: DialogInterface, i: Int) {

}
