/*
 * Wraps a StatsSummary so it can be passed around as a workspace stats item.
 */
package com.obnelor.reflog.features.user

import app.stats.WorkspaceStats as StatsSummary

data class WorkspaceStatsItem(
    val stats: StatsSummary
)
