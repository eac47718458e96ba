/*
 * Helpers that wire views inside an AppCompatDialog by id: inset padding, click listeners, text
 * and visibility. Every lookup goes through the dialog's findViewById, and a missing id is skipped
 * silently instead of throwing. Most named helpers are one-line aliases of setClickListener,
 * setTextOrHide or setVisibleClickListener, so changes in behaviour belong in those three. The
 * object and the top-level functions that take the dialog as a parameter expose the same calls in
 * a non-extension form.
 */
package com.obnelor.reflog.widgets

import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatDialog
import app.ui.setPaddingBottom
import app.ui.setVisible

fun AppCompatDialog.bindBottomInsets(contentView: View) {
    // The listener is installed only on API 35 and newer; on older versions this adds no bottom
    // padding.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        window?.decorView?.setOnApplyWindowInsetsListener { _, insets ->
            val navBottom = insets.getInsets(WindowInsets.Type.navigationBars()).bottom
            val imeBottom = insets.getInsets(WindowInsets.Type.ime()).bottom

            // The padding is the larger of the two insets, not their sum: nav 48 px with IME 0
            // gives 48, and nav 48 with IME 320 gives 320.
            contentView.setPaddingBottom(maxOf(navBottom, imeBottom))
            // Returning CONSUMED stops these insets from being dispatched on to the decor view's
            // children.
            WindowInsets.CONSUMED
        }
    }
}

fun AppCompatDialog.setClickListener(@IdRes id: Int, callback: (View) -> Unit) {
    findViewById<View>(id)?.setOnClickListener {
        callback.invoke(it)
    }
}

fun AppCompatDialog.setTextOrHide(@IdRes id: Int, text: String) {
    findViewById<TextView>(id)?.let {
        it.text = text
        // Blank means empty or whitespace only, so " " hides the view even though its text is
        // still set.
        it.setVisible(!text.isBlank())
    }
}

fun AppCompatDialog.setVisibleClickListener(@IdRes id: Int, visible: Boolean, callback: (View) -> Unit) {
    findViewById<View>(id)?.let {
        it.setVisible(visible)
        it.setOnClickListener { selection ->
            callback.invoke(selection)
        }
    }
}

fun AppCompatDialog.setVisible(@IdRes id: Int, visible: Boolean) {
    findViewById<View>(id)?.setVisible(visible)
}

fun AppCompatDialog.setViewText(@IdRes id: Int, text: String) = setTextOrHide(id, text)

/**
 * A different JVM name is needed because the extension above compiles to a static method with the
 * same (dialog, id, text) signature.
 */
@JvmName("setViewTextIn")
fun setViewText(dialog: AppCompatDialog, @IdRes id: Int, text: String) = dialog.setTextOrHide(id, text)

fun AppCompatDialog.setTitle(@IdRes id: Int, text: String) = setTextOrHide(id, text)

fun AppCompatDialog.setText(@IdRes id: Int, text: String) = setTextOrHide(id, text)

fun AppCompatDialog.setViewClick(@IdRes id: Int, callback: (View) -> Unit) = setClickListener(id, callback)

fun AppCompatDialog.onClick(@IdRes id: Int, callback: (View) -> Unit) = setClickListener(id, callback)

fun AppCompatDialog.setOnClickListener(@IdRes id: Int, callback: (View) -> Unit) = setClickListener(id, callback)

fun AppCompatDialog.setRowClick(@IdRes id: Int, callback: (View) -> Unit) = setClickListener(id, callback)

fun AppCompatDialog.bindClick(@IdRes id: Int, callback: (View) -> Unit) = setClickListener(id, callback)

fun AppCompatDialog.addAction(@IdRes id: Int, callback: (View) -> Unit) = setClickListener(id, callback)

fun setViewClickListener(dialog: AppCompatDialog, @IdRes id: Int, callback: (View) -> Unit) = dialog.setClickListener(id, callback)

fun AppCompatDialog.bindCta(@IdRes id: Int, visible: Boolean, callback: (View) -> Unit) = setVisibleClickListener(id, visible, callback)

fun TextView.bindText(text: CharSequence) {
    this.text = text
}

/**
 * The helpers above in the form `DialogViewUtils.x(dialog, ...)`.
 */
object DialogViewUtils {
    fun bindBottomInsets(dialog: AppCompatDialog, contentView: View) = dialog.bindBottomInsets(contentView)

    fun setClickListener(dialog: AppCompatDialog, @IdRes id: Int, callback: (View) -> Unit) = dialog.setClickListener(id, callback)

    /**
     * This forwards to the same single-view setClickListener, so only the one view with this id
     * gets the listener.
     */
    fun setClickListenerAll(dialog: AppCompatDialog, @IdRes id: Int, callback: (View) -> Unit) = dialog.setClickListener(id, callback)

    fun setTextOrHide(dialog: AppCompatDialog, @IdRes id: Int, text: String) = dialog.setTextOrHide(id, text)
}

fun setViewVisible(dialog: AppCompatDialog, @IdRes id: Int, visible: Boolean) = dialog.setVisible(id, visible)
