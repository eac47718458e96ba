/*
 * Turns a NetworkError into user-facing text from the key in its userError, falling back when
 * there is no error, no key or no message.
 */
package com.obnelor.reflog.utils

import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.userError

import app.ui.UiText
import text.extractKey
import text.toMessage

fun NetworkError.getErrorMessage(fallback: UiText): UiText {
    val userError = this.userError
    if (userError != null) {
        val key = extractKey(userError)
        key?.let {
            return toMessage(key) ?: fallback
        }
    }

    return fallback
}
