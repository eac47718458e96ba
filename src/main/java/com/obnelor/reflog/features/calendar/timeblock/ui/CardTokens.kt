package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The spacing of a time-block card: insets, gaps, paddings and chip heights. */
object CardTokens {
    val topInset = 4.dp
    val bottomInset = 4.dp
    val gap = 2.dp
    val horizontalPadding = 6.dp
    val verticalPadding = 2.dp
    val labelPadding = 4.dp
    val smallLabelPadding = 2.dp
    val chipHeight = 18.dp
    val smallChipHeight = 14.dp
}

/** The spacing one card density uses; tagChipHeight null keeps the chip height. */
data class CardDimens(
    val topInset: Dp,
    val bottomInset: Dp,
    val gap: Dp,
    val horizontalPadding: Dp,
    val verticalPadding: Dp,
    val labelPadding: Dp,
    val chipHeight: Dp,
    val tagChipHeight: Dp?
)
