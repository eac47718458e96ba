/*
 * Calls focusRequester.f() when show-text is on and either the flag is already set or autoFocus is
 * off, then always sets the flag.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.x1_2

fun focusDraftField(
    autoFocus: Boolean,
    focusRequester: androidx.compose.ui.focus.m_2,
    showsTextState: x1_2,
    showsTextFlagState: x1_2
) {
    if (readShowsText(showsTextState) && (readShowsTextFlag(showsTextFlagState) || !autoFocus)) {
        focusRequester.f()
    }
    writeShowsTextFlag(showsTextFlagState, true)
}
