/*
 * Bundles a dashboard card, share-card tint and optional text for capture, with a flag for showing
 * the text.
 */
package com.obnelor.reflog.features.sharecards.entry

import app.dashboard.Card as DashboardCard
import tints.ShareCardTint as Tint

internal data class CaptureInput(
    val model: DashboardCard?,
    val tint: Tint?,
    val text: String?,
    val showsText: Boolean,
)
