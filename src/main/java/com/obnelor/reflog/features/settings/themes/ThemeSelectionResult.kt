/*
 * Pairs a theme slot with the theme chosen for it.
 */
package com.obnelor.reflog.features.settings.themes

import app.theme.FeatureItem
import app.theme.ThemeSlot

data class ThemeSelectionResult(
    val group: ThemeSlot,
    val theme: FeatureItem
)
