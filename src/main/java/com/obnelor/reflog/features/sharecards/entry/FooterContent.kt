/*
 * Draws the share card preview using the trimmed draft title, or fallbackText when the draft is
 * blank, and dims it when showsText is false.
 */
package com.obnelor.reflog.features.sharecards.entry

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import app.chart.sizedCard

@Composable
internal fun FooterContent(
    state: ShareCardState,
    draft: MutableState<String>,
    fallbackText: String,
    showsText: MutableState<Boolean>,
    modifier: Modifier = Modifier,
) {
    // Nothing is drawn while the state has no tint.
    val tint = state.tint ?: return
    val draftText = readDraftText(draft).trim()
    val displayText = readShowsText(showsText)

    sizedCard(
        text = draftText.ifEmpty { fallbackText },
        theme = tint.colors,
        modifier = modifier.alpha(if (displayText) 1f else 0.35f),
    )
}
