package com.obnelor.reflog.features.statspage.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.graphics.luminance

/** The stats page's colours, taken from the current Material colour scheme. */
@Composable
@ReadOnlyComposable
internal fun statsColors(): StatsColors {
    val cs = MaterialTheme.colorScheme
    return StatsColors(
        text = cs.onSurface,
        muted = cs.onSurfaceVariant,
        card = cs.surface,
        border = cs.outlineVariant,
        track = cs.surfaceVariant,
        accent = cs.primary,
        onAccent = cs.onPrimary,
        quiet = cs.outline,
        container = cs.primaryContainer,
        onContainer = cs.onPrimaryContainer,
        rest = cs.secondaryContainer,
        // A background darker than mid grey counts as a dark theme.
        isDark = cs.background.luminance() < 0.5f,
    )
}
