/*
 * Holds the tag stats screen's immutable UI state. It starts loading with no stats, both premium
 * sections locked, and the PROJECT breakdown selected.
 */
package com.obnelor.reflog.features.statspage

import app.stats.BreakdownKind
import app.stats.TagStats

data class TagStatsState(
    val loading: Boolean = true,
    val stats: TagStats? = null,
    val historyUnlocked: Boolean = false,
    val breakdownUnlocked: Boolean = false,
    val breakdownKind: BreakdownKind = BreakdownKind.PROJECT,
)
