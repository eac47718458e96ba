package com.obnelor.reflog.features.statspage

import app.stats.ProjectStats

/**
 * Holds project stats screen state; it starts loading, with no stats until a result arrives.
 */
data class ProjectStatsState(val loading: Boolean = true, val stats: ProjectStats? = null)
