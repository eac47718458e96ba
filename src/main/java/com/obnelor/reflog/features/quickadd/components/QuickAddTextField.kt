/*
 * Draws the Quick Add input as a Compose BasicTextField with theme text styling, sentence
 * capitalization and a Done key that clears focus. The caller owns the text through value and
 * onValueChange. The decoration box shows a dimmed hint behind the inner field while the value is
 * empty.
 */
package com.obnelor.reflog.features.quickadd.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import com.obnelor.reflog.R

/**
 * focusManager defaults to the current LocalFocusManager, and a caller may pass another one for
 * Done to clear.
 */
@Composable
internal fun QuickAddTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    focusManager: FocusManager = LocalFocusManager.current
) {
    // The field grows from one to four lines and scrolls beyond that. Done only drops focus and
    // submits nothing itself.
    BasicTextField(
        value = value,
        onValueChange = onValueChange,
        modifier = modifier.fillMaxWidth(),
        textStyle = MaterialTheme.typography.bodyLarge.copy(
            color = MaterialTheme.colorScheme.onSurface
        ),
        keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Sentences,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(
            onDone = { focusManager.clearFocus() }
        ),
        maxLines = 4,
        minLines = 1,
        cursorBrush = SolidColor(MaterialTheme.colorScheme.primary),
        decorationBox = { innerTextField ->
            Box {
                // Placeholder shown while the field is empty
                if (value.isEmpty()) {
                    Text(
                        text = stringResource(R.string.quick_add_hint),
                        color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
                        style = MaterialTheme.typography.bodyLarge
                    )
                }
                // The field is drawn after the hint inside the same Box, so the caret and typed
                // text sit on top of it.
                innerTextField()
            }
        }
    )
}
