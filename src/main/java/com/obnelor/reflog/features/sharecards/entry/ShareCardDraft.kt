package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.MutableState

// The text editor's two states: the draft text and whether the text shows on the card.

internal fun readDraftText(draft: MutableState<String>): String = draft.value

internal fun updateDraft(draft: MutableState<String>, value: String) {
    draft.value = value
}

internal fun readShowsText(showsText: MutableState<Boolean>): Boolean = showsText.value

internal fun setShowsText(showsText: MutableState<Boolean>, value: Boolean) {
    showsText.value = value
}

// Whether the editor's focus effect has run once.

internal fun readChecked(checked: MutableState<Boolean>): Boolean = checked.value

internal fun writeChecked(checked: MutableState<Boolean>, value: Boolean) {
    checked.value = value
}
