/*
 * Shows confirmation dialogs whose title, message and confirm label come from a ConfirmType.
 * showConfirm and showConfirmNoCancel pass an empty cancel action to showConfirmWithCancel.
 * awaitConfirm suspends until a button is pressed, giving true for confirm and false for cancel.
 * Every dialog is non-cancelable, so only its buttons close it.
 */
package dialog2

import com.obnelor.reflog.R
import android.content.Context
import com.obnelor.reflog.ResourceIds
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import com.google.android.material.dialog.MaterialAlertDialogBuilder

fun ConfirmType.showConfirm(context: Context, confirm: () -> Unit) {
    context.showConfirmNoCancel(this, confirm)
}

/**
 * Suspends the caller until a button is pressed, because back presses and outside taps cannot
 * dismiss the dialog.
 */
suspend fun awaitConfirm(context: Context, type: ConfirmType): Boolean = suspendCoroutine {
    context.showConfirmWithCancel(type, {
        it.resume(true)
    }, {
        it.resume(false)
    })
}

fun Context.showConfirmNoCancel(type: ConfirmType, confirm: () -> Unit) =
        showConfirmWithCancel(type, confirm, {})

/**
 * Confirm is bound to the negative button and cancel to the neutral button.
 */
fun Context.showConfirmWithCancel(type: ConfirmType, confirm: () -> Unit, onCancel: () -> Unit) {
    MaterialAlertDialogBuilder(this)
        .setTitle(type.title)
        .setMessage(type.message)
        .setNeutralButton(R.string.cancelButton) { d, _ ->
            d.dismiss()
            onCancel()
        }
        .setNegativeButton(type.buttonText) { d, _ ->
            d.dismiss()
            confirm()
        }
        .setCancelable(false)
        .show()
}

fun Context.showSingleButtonConfirm(type: ConfirmType, confirm: () -> Unit) {
    MaterialAlertDialogBuilder(this)
        .setTitle(type.title)
        .setMessage(type.message)
        .setPositiveButton(type.buttonText) { d, _ ->
            d.dismiss()
            confirm()
        }
        .setCancelable(false)
        .show()
}
