/*
 * Wraps a StatsSummary so it can be passed around as a workspace stats item.
 */
package com.obnelor.reflog.features.user

import statistics.StatsSummary

data class WorkspaceStatsItem(
    val stats: StatsSummary
)
