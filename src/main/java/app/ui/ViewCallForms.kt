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

/**
 * When [value] differs from the value stored last under [key], runs [onChange] with this view,
 * that old value and [value], then stores [value].
 */
fun <V : View, T> V.bindTagChange(key: String, value: T, onChange: (V, T?, T) -> Unit) {
    bindTagValue(key, value) { old, new -> onChange(this, old, new) }
}

/** Grows this view a little and lets it spring back, so a tap shows. */
fun View.bounce() = v5.ViewAnimations.bounce(this)

fun setTag(view: View, key: String, value: Any?) = view.setTagValue(key, value)

fun <V : View, T> setTagListener(view: V, key: String, value: T, onChange: (V, T?, T) -> Unit) =
    view.bindTagChange(key, value, onChange)

/**
 * When [value] differs from the value stored last under [key], runs [onChange] with this view and
 * [value], then stores [value].
 */
fun <V : View, T> V.bindTag(key: String, value: T, onChange: (V, T?) -> Unit) {
    bindTagValue(key, value) { _, new -> onChange(this, new) }
}
