/*
 * Provides the single-line title input for the share card and a button that empties it. Both are
 * disabled while showsText reads false. Edits reach draft through updateDraft, and the counter
 * below the field reads the same draft.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization

@Composable
internal fun TitleField(
    focusManager: FocusManager,
    focusRequester: FocusRequester,
    showsText: MutableState<Boolean>,
    draft: MutableState<String>,
    placeholder: String,
    modifier: Modifier = Modifier,
) {
    // This value is read once per composition and sets whether both the field and the clear button
    // are enabled.
    val displayText = readShowsText(showsText)
    val draftText = readDraftText(draft)

    // Attaching focusRequester lets code holding the same requester move focus here. Words are
    // capitalized, and Done clears focus instead of moving to another field.
    OutlinedTextField(
        modifier = modifier
            .fillMaxWidth()
            .focusRequester(focusRequester),
        value = draftText,
        // The title is cut to at most 40 characters.
        onValueChange = { updateDraft(draft, it.take(40)) },
        enabled = displayText,
        singleLine = true,
        placeholder = {
            TitleText(placeholder = placeholder)
        },
        supportingText = {
            CounterText(draft = draft)
        },
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(
            onDone = {
                focusManager.clearFocus()
            },
        ),
    )

    // Clearing writes an empty string. The button is enabled only when the draft has text and
    // showsText is true.
    TextButton(onClick = { updateDraft(draft, "") }, enabled = readDraftText(draft).isNotEmpty() && displayText) {
        Icon(
            painter = painterResource(id = ShareEntryComposables.textButtonIcon),
            contentDescription = null,
        )
    }
}
