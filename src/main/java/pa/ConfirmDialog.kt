/*
 * Shows Material alert dialogs whose title, message and confirm label come from a DialogType, and
 * runs caller callbacks on button taps. showConfirm, confirmAwait and showTypedConfirm all route
 * through showConfirmWithCancel, and confirmAwait turns its two callbacks into a suspended result.
 */
package pa

import android.content.Context
import com.obnelor.reflog.StringRes
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.google.android.material.dialog.MaterialAlertDialogBuilder

// Suspends until the user picks the confirm (true) or cancel (false) button.
suspend fun Context.confirmAwait(type: DialogType): Boolean {
    // The dialog is not cancelable, so the coroutine resumes only from a button tap, and each tap
    // dismisses the dialog first.
    return suspendCoroutine { cont ->
        showConfirmWithCancel(type, {
            cont.resume(true)
        }, {
            cont.resume(false)
        })
    }
}

fun DialogType.showTypedConfirm(context: Context, confirm: () -> Unit) = context.showConfirm(this, confirm)

fun Context.showConfirm(type: DialogType, confirm: () -> Unit) {
    showConfirmWithCancel(type, confirm) {}
}

fun Context.showConfirmWithCancel(type: DialogType, confirm: () -> Unit, onCancel: () -> Unit) {
    // Confirm sits on the negative button and cancel on the neutral one, and setCancelable(false)
    // blocks back-press and outside taps.
    MaterialAlertDialogBuilder(this)
            .setTitle(type.title)
            .setMessage(type.message)
            .setNeutralButton(StringRes.cancel) { dialog, _ ->
                dialog.dismiss()
                onCancel()
            }
            .setNegativeButton(type.buttonLabel) { dialog, _ ->
                dialog.dismiss()
                confirm()
            }
            .setCancelable(false)
            .show()
}

/**
 * Offers only the confirm button, so the user cannot decline.
 */
fun Context.showNeutralConfirm(type: DialogType, confirm: () -> Unit) {
    MaterialAlertDialogBuilder(this)
            .setTitle(type.title)
            .setMessage(type.message)
            .setPositiveButton(type.buttonLabel) { dialog, _ ->
                dialog.dismiss()
                confirm()
            }
            .setCancelable(false)
            .show()
}
