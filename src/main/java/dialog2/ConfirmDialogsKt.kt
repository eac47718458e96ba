package dialog2

import android.content.Context
import com.obnelor.reflog.ResourceIds
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import qd.b_2

fun ConfirmType.showConfirm(context: Context, confirm: () -> Unit) {
    context.showConfirmNoCancel(this, confirm)
}

/**
 * Suspends until a button callback runs: true for confirm, false for cancel. If neither callback
 * runs, the coroutine never resumes.
 */
suspend fun awaitConfirm(context: Context, type: ConfirmType): Boolean = suspendCoroutine {
    context.showConfirmWithCancel(type, {
        it.resume(true)
    }, {
        it.resume(false)
    })
}

/**
 * A cancel button is still shown. Only its callback is a no-op here.
 */
fun Context.showConfirmNoCancel(type: ConfirmType, confirm: () -> Unit) =
        showConfirmWithCancel(type, confirm, {})

fun Context.showConfirmWithCancel(type: ConfirmType, confirm: () -> Unit, onCancel: () -> Unit) {
    b_2(this)
        .I(type.title)
        .A(type.message)
        .E(ResourceIds.cancelButton) { d, _ ->
            d.dismiss()
            onCancel()
        }
        .C(type.buttonText) { d, _ ->
            d.dismiss()
            confirm()
        }
        .x(false)
        .s()
}

fun Context.showSingleButtonConfirm(type: ConfirmType, confirm: () -> Unit) {
    b_2(this)
        .I(type.title)
        .A(type.message)
        .G(type.buttonText) { d, _ ->
            d.dismiss()
            confirm()
        }
        .x(false)
        .s()
}
