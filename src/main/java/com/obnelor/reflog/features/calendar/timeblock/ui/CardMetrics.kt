package com.obnelor.reflog.features.calendar.timeblock.ui

import androidx.compose.ui.unit.Dp

/**
 * Internal data class holding card metrics.
 */
internal data class CardMetrics(
    val insetTop: Dp,
    val insetBottom: Dp,
    val paddingTop: Dp,
    val borderWidth: Dp,
    val activeBorderWidth: Dp,
    val statusIconSize: Dp,
    val flagSize: Dp
)
