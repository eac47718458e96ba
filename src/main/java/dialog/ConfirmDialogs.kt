/*
 * Shows two yes/no dialogs that, on confirmation, send the given router back one step, and the
 * delete variant first logs an optional analytics event. The top-level functions hold the logic,
 * and the ConfirmDialogs object only forwards its arguments to them unchanged.
 */
package dialog

import com.obnelor.reflog.R
import android.content.Context
import android.content.DialogInterface
import analytics.Analytics
import com.obnelor.reflog.ResourceIds
import com.obnelor.reflog.utils.themeDialogBuilder
import com.obnelor.routes.RouterPath
import app.logging.Event as AnalyticsEvent

/**
 * A null routerPath still shows the dialog, but confirming then causes no navigation.
 */
fun showConfirmDialog(context: Context, routerPath: RouterPath?) {
    context.themeDialogBuilder()
            .setTitle(R.string.confirmDialogTitle)
            .setMessage(R.string.confirmDialogMessage)
            .setPositiveButton(R.string.confirmDialogPositive) { _: DialogInterface, _: Int -> onConfirmClicked(routerPath) }
            .setNegativeButton(R.string.confirmDialogNegative) { _: DialogInterface, _: Int -> onCancelClicked() }
            .show()
}

private fun onConfirmClicked(routerPath: RouterPath?) {
    routerPath?.navigateBack()
}

private fun onCancelClicked() {
}


/**
 * Uses the same title and button texts as showConfirmDialog; only the message and the confirm
 * handler differ.
 */
fun showDeleteDialog(context: Context, routerPath: RouterPath?, event: AnalyticsEvent? = null) {
    context.themeDialogBuilder()
            .setTitle(R.string.confirmDialogTitle)
            .setMessage(R.string.deleteDialogMessage)
            .setPositiveButton(R.string.confirmDialogPositive) { _: DialogInterface, _: Int -> onDeleteConfirmed(event, routerPath) }
            .setNegativeButton(R.string.confirmDialogNegative) { _: DialogInterface, _: Int -> onDeleteCancelled() }
            .show()
}

/**
 * The event is logged before navigating back, so it is recorded even when the router is null. With
 * a null event, only navigation happens.
 */
private fun onDeleteConfirmed(event: AnalyticsEvent?, routerPath: RouterPath?) {
    event?.let {
        Analytics.log(it)
    }

    routerPath?.navigateBack()
}

private fun onDeleteCancelled() {
}

/** The dialogs above in the form `ConfirmDialogs.x(...)`. */
object ConfirmDialogs {
    fun showConfirmDialog(context: Context, router: RouterPath?) = dialog.showConfirmDialog(context, router)

    fun showDeleteDialog(context: Context, router: RouterPath?, event: AnalyticsEvent? = null) = dialog.showDeleteDialog(context, router, event)
}
