/*
 * Extension helpers that show snackbars and custom toasts. A snackbar shown from a view is
 * redirected to a descendant with id snackbarContainer, unless the view is itself a
 * SnackbarContainer. Resource overloads resolve their text and then call the CharSequence
 * versions. Toasts inflate custom_toast, fill in its message and optional icon, and sit either at
 * the bottom, raised by a dimension, or just above a view.
 */
package com.obnelor.reflog.utils

import com.obnelor.reflog.R
import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.obnelor.reflog.DimenRes
import com.obnelor.reflog.widgets.SnackbarContainer
import com.google.android.material.snackbar.Snackbar
import common.dimenPx
import app.ui.dpToPxView as dpToPx
import common.locationOnScreen as screenLocation
import app.ui.toStringValue
import app.ui.setVisible
fun View.showSnackbar(message: Int, duration: Int = Snackbar.LENGTH_SHORT, action: SnackbarAction? = null) {
    // getText keeps any styling spans in the resource string.
    val activityResource = this.resources.getText(message)
    showSnackbar(activityResource, duration, action)
}

fun View.showSnackbar(message: CharSequence, duration: Int = Snackbar.LENGTH_SHORT, action: SnackbarAction? = null) {
    // findViewById also matches the view itself. Without this type check, a container that carries
    // that id would call itself without end.
    if (this !is SnackbarContainer) {
        val container = findViewById<View>(R.id.snackbarContainer)
        if (container != null) {
            container.showSnackbar(message, duration, action)
            return
        }
    }

    val snackbar = Snackbar.make(this, message, duration)
    if (action != null) {
        val label = action.label
        val context = snackbar.view.context
        snackbar.setAction(label.toStringValue(context)) {
            // onTap runs after the dismiss call has been made.
            snackbar.dismiss()
            action.onTap()
        }
    }
    snackbar.show()
}

fun Context.showToast(@StringRes message: Int, @DrawableRes drawable: Int = 0, duration: Int = Toast.LENGTH_SHORT) {
    val string = getString(message)
    showToast(string, drawable, duration)
}

fun Context.showToast(message: CharSequence, @DrawableRes drawable: Int = 0, duration: Int = Toast.LENGTH_SHORT) {
    val toast = LayoutInflater.from(this).inflate(R.layout.custom_toast, null)

    toast.findViewById<TextView>(R.id.toastMessage)!!.text = message
    val iconView = toast.findViewById<ImageView>(R.id.toastIcon)!!
    // A drawable of zero means no icon, and the icon view is then hidden.
    if (drawable != 0) {
        iconView.setImageResource(drawable)
    }
    iconView.setVisible(drawable != 0)


    Toast(this).apply {
        this.view = toast
        // The toast is centred at the bottom and raised by toastBottomOffset, converted to pixels.
        this.setGravity(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, 0, this@showToast.dimenPx(DimenRes.toastBottomOffset))
        this.duration = duration
    }
        .show()
}

fun Activity.showActivityLevelSnackbar(message: Int) {
    // The content root covers the whole activity, so the snackbar shows there unless a
    // snackbarContainer lies inside it.
    findViewById<View>(android.R.id.content)?.showSnackbar(message)
}

fun Fragment.showActivityLevelSnackbar(message: Int) {
    requireActivity().findViewById<View>(android.R.id.content)?.showSnackbar(message)
}

fun Fragment.showActivityLevelSnackbar(message: CharSequence) {
    requireActivity().findViewById<View>(android.R.id.content)?.showSnackbar(message)
}

fun View.showAnchoredToast(message: CharSequence) {
    val toast = LayoutInflater.from(context)
        .inflate(R.layout.custom_toast, null)

    toast.findViewById<TextView>(R.id.toastMessage)!!.text = message
    toast.findViewById<ImageView>(R.id.toastIcon)!!.setVisible(false)

    val loc = screenLocation
    var y = loc.y
    val x = loc.x

    // The y value moves up from the view's screen location by half the view's height, then by 16
    // dp and 56 dp. For example, a 100 px view at y 800 at density 1 gives 800 - 50 - 16 - 56 =
    // 678.
    y -= measuredHeight / 2
    y -= dpToPx(16)
    y -= dpToPx(56)

    Toast(context).apply {
        this.view = toast
        setGravity(Gravity.START or Gravity.TOP, x, y)
        this.duration = Toast.LENGTH_SHORT
    }
        .show()
}
