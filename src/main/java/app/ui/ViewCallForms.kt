package app.ui

import android.content.Context
import android.view.View

// The forms in which callers also call the view helpers of this package.

fun setVisible(view: View, visible: Boolean) = view.setVisible(visible)

fun View.dpToPx(dp: Int): Int = context.dpToPx(dp)

fun dpToPx(context: Context, value: Int): Int = context.dpToPx(value)

fun toStringValue(text: UiText, context: Context): String = text.toStringValue(context)

fun resolveThemeAttr(context: Context, attrRes: Int): Int = context.resolveThemeAttr(attrRes)

/** Shows or hides the child [id] of this view; a missing child is skipped. */
fun View.setVisibleById(id: Int, visible: Boolean) {
    findViewById<View>(id)?.setVisible(visible)
}
