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
