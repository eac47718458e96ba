/*
 * Shows a right-aligned character count for the share card title, as the draft's length over the
 * fixed limit of 40.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign

@Composable
internal fun CounterText(draft: MutableState<String>) {
    // A 12-character draft renders as "12/40"; the 40 matches the cap applied in TitleField's
    // onValueChange.
    val counterText = "${readDraftText(draft).length}/40"

    Text(
        text = counterText,
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.End,
    )
}
