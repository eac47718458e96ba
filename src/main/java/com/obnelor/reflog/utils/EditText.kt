/*
 * TextInputLayout helpers: one shows a resource-based error, the other clears any error on each
 * text change and does nothing when no editText is attached.
 */
package com.obnelor.reflog.utils

import com.google.android.material.textfield.TextInputLayout
import v5.ImageResource
import v5.resolve

fun TextInputLayout.error(text: ImageResource) {
    this.error = text.resolve(this.context)
}

fun TextInputLayout.removeErrorOnChange() {
    this.editText?.addTextChangedListener(TrimmedTextWatcher {
        this.error = null
    })
}
