/*
 * Decides whether to request focus, then sets the checked flag so that later calls take the other
 * branch.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.requestDraftFocus(forceFocus: Boolean, focusRequester: FocusRequester, showsText: MutableState<Boolean>, checked: MutableState<Boolean>) {
    // When checked is still false and forceFocus is true, focus is skipped even though text is
    // shown.
    if (readShowsText(showsText) && (readChecked(checked) || !forceFocus)) {
        focusRequester.requestFocus()
    }

    writeChecked(checked, true)
}
