package com.obnelor.reflog.features.statspage.ui

/**
 * Every Any? parameter accepts any value, null included; payload types are not checked here.
 */
class StatsPageCallbacks(
    val onBack: () -> Unit,
    val onSelectRange: (Any?) -> Unit,
    val onCustomRange: (Any?, Any?) -> Unit,
    val onBreakdownKind: (Any?) -> Unit,
    val onBreakdownUnlock: () -> Unit,
    val onRangeUnlock: (Any?) -> Unit,
    val onOpenProject: (Any?) -> Unit,
    val onOpenHabit: (Any?) -> Unit,
    val onOpenTag: (Any?) -> Unit,
    val onBarSelected: (Any?) -> Unit,
)
