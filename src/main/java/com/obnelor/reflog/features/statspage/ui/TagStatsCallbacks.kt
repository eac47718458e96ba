package com.obnelor.reflog.features.statspage.ui

import app.stats.BreakdownKind

/** The tag stats screen's actions (StatsScreen for TagStatsState); items are opened by id. */
class TagStatsCallbacks(
    val onBack: () -> Unit,
    val onBreakdownKindSelected: (BreakdownKind) -> Unit,
    val onUnlockMonths: () -> Unit,
    val onUnlockBreakdown: () -> Unit,
    val onProjectClick: (String) -> Unit,
    val onTopEntryClick: (String) -> Unit,
    val onBarSelected: (String) -> Unit,
)
