/*
 * Hides and shows the soft keyboard through the system InputMethodManager. Each function looks the
 * manager up when it is called, except the scroll listener, which captures one instance when it is
 * installed. Hiding uses the window token of the focused or scrolled view.
 */
package app.ui

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.core.widget.NestedScrollView
import kotlin.math.abs

fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Only hide when some view has focus:
    val currentFocusedView = currentFocus
    // Checking isAcceptingText skips the hide call when no editor is connected to the input
    // method.
    if (currentFocusedView != null && imm.isAcceptingText) {
        imm.hideSoftInputFromWindow(currentFocusedView.windowToken, 0)
    }
}

fun EditText.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(windowToken, 0)
}

fun NestedScrollView.hideKeyboardOnScroll() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    setOnScrollChangeListener(
        NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
            val scrollOffset = abs(oldScrollY - scrollY)
            // Only mid-sized vertical moves of 40 to 200 pixels hide the keyboard. For example,
            // scrolling from 300 to 250 (offset 50) hides it, while a 10-pixel nudge or a
            // 500-pixel jump does not.
            if (scrollOffset <= 200 && scrollOffset >= 40) {
                // Hide keyboard.
                if (v != null) {
                    if (imm.isAcceptingText) {
                        imm.hideSoftInputFromWindow(v.windowToken, 0)
                    }
                }
            }
        },
    )
}

fun EditText.showKeyboard() {
    // Focus is requested first so that this field is the view the manager serves when
    // showSoftInput runs.
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Gives this field the focus and opens the keyboard on it.
 */
fun EditText.startInput() = showKeyboard()

/**
 * Whether the input method is currently taking input from this view.
 */
fun View.isInputMethodActive(): Boolean =
    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).isActive(this)

object KeyboardUtils {
    fun hideKeyboard(activity: Activity) = activity.hideKeyboard()

    fun hideKeyboard(field: EditText) = field.hideKeyboard()
}
