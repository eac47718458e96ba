/*
 * Builds a user-facing message from a NetworkError's user error text. It falls back to fallback
 * when that text is null or TextResources.nullIfEmpty returns null.
 */
package com.obnelor.reflog.utils

import com.obnelor.reflog.core.networking.NetworkError
import com.obnelor.reflog.core.networking.getUserError
import app.ui.TextResources
import app.ui.UiText

fun NetworkError.getErrorMessage(fallback: UiText): UiText {
    val t = getUserError()
    return t?.let { TextResources.nullIfEmpty(it) }?.let {
        TextResources.fromText(it)
    } ?: fallback
}
