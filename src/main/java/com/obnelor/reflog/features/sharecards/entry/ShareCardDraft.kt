package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.MutableState

// The text editor's two states: the draft text and whether the text shows on the card.

internal fun readDraftText(draft: MutableState<String>): String = draft.value

internal fun updateDraft(draft: MutableState<String>, value: String) {
    draft.value = value
}

internal fun readShowsText(showsText: MutableState<Boolean>): Boolean = showsText.value
