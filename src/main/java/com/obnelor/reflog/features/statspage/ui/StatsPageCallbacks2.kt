/*
 * Groups the stats page's event handlers into one object of caller-supplied lambdas.
 */
package com.obnelor.reflog.features.statspage.ui

/**
 * Plain holder of read-only function properties; it runs no logic itself.
 */
internal class StatsPageCallbacks(
    val onBack: () -> Unit,
    val onBreakdownKind: (Int) -> Unit,
    val onUnlockMonths: () -> Unit,
    val onUnlockBreakdown: () -> Unit,
    val onOpenProject: (String) -> Unit,
    val onOpenHabit: (String) -> Unit,
    val onBarSelected: (Int) -> Unit
)
