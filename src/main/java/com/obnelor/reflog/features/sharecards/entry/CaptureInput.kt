package com.obnelor.reflog.features.sharecards.entry

import app.card.DashboardCard
import dates.Tint

/**
 * Every field may be null; showsText is stored separately from text.
 */
private data class CaptureInput(
    val model: DashboardCard?,
    val tint: Tint?,
    val text: String?,
    val showsText: Boolean,
)
