package com.obnelor.reflog.widgets

import android.widget.TextView
import androidx.annotation.ColorInt
import app.ui.setVisible

fun TextView.setTextOrHide(text: CharSequence?) {
    this.text = text ?: ""
    // Hidden when null or empty; the text is still set to "" so old text is cleared.
    setVisible(text != null && text.isNotEmpty())
}

fun TextView.tintCompoundDrawables(@ColorInt color: Int) {
    val drawables = compoundDrawablesRelative
    drawables
        .forEach { drawable ->
            drawable?.let {
                it.setTint(color)
            }
        }
    // Slots are start, top, end, bottom, in the order compoundDrawablesRelative returns them.
    setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
}

/** The text view helpers in the form `WidgetTextHelper.x(view, ...)`. */
object WidgetTextHelper {
    fun setTextOrHide(view: TextView, text: CharSequence?) = view.setTextOrHide(text)

    fun setDrawablePadding(view: TextView, px: Int) {
        view.compoundDrawablePadding = px
    }

    fun applyIconPadding(view: TextView, px: Int) = setDrawablePadding(view, px)

    /** Shows each compound drawable at [px] by [px]. */
    fun setDrawableSize(view: TextView, px: Int) {
        val drawables = view.compoundDrawablesRelative
        drawables.forEach { it?.setBounds(0, 0, px, px) }
        view.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
    }
}

typealias TextDrawableHelper = WidgetTextHelper

/** Shows [text] with its HTML formatting (bold, italics, line breaks) applied. */
fun TextView.setFormattedText(text: String) {
    this.text = androidx.core.text.HtmlCompat.fromHtml(text, androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY)
}

/** Sets the text size in pixels rather than in scaled points. */
fun TextView.setTextSizePx(px: Int) {
    setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, px.toFloat())
}

/** Draws each compound drawable of [view] at [sizePx] by [sizePx]. */
fun resizeDrawables(view: TextView, sizePx: Int) {
    val drawables = view.compoundDrawablesRelative.map { it?.mutate()?.apply { setBounds(0, 0, sizePx, sizePx) } }
    view.setCompoundDrawablesRelative(drawables[0], drawables[1], drawables[2], drawables[3])
}
