/*
 * TextInputLayout helpers: one shows a resource-based error, the other clears any error on each
 * text change and does nothing when no editText is attached.
 */
package com.obnelor.reflog.utils

import com.google.android.material.textfield.TextInputLayout
import app.ui.UiText
import app.ui.toStringValue

fun TextInputLayout.error(text: UiText) {
    this.error = text.toStringValue(this.context)
}

fun TextInputLayout.removeErrorOnChange() {
    this.editText?.addTextChangedListener(TrimmedTextWatcher {
        this.error = null
    })
}
