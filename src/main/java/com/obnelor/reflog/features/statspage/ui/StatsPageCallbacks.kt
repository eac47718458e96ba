package com.obnelor.reflog.features.statspage.ui

import app.stats.BreakdownKind
import app.stats.StatsRange
import java.time.LocalDate

/**
 * The stats page's actions: ranges are presets, items are opened by id.
 */
class StatsPageCallbacks(
    val onBack: () -> Unit,
    val onSelectRange: (StatsRange) -> Unit,
    val onCustomRange: (LocalDate, LocalDate) -> Unit,
    val onBreakdownKind: (BreakdownKind) -> Unit,
    val onBreakdownUnlock: () -> Unit,
    val onRangeUnlock: (StatsRange) -> Unit,
    val onOpenProject: (String) -> Unit,
    val onOpenHabit: (String) -> Unit,
    val onOpenTag: (String) -> Unit,
    val onBarSelected: (String) -> Unit,
)
