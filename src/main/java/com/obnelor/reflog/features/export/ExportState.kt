package com.obnelor.reflog.features.export

import exportfilter.ExportFilters
import app.sorting.Project

/**
 * Defaults describe the screen before any preview count arrives: loading, with no count yet.
 */
data class ExportState(
    val filters: ExportFilters = ExportFilters(),
    val isPremiumUser: Boolean = false,
    val previewCount: Int? = null,
    val isPreviewLoading: Boolean = true,
    val isExporting: Boolean = false,
    val showNudge: Boolean = false,
    val availableProjects: List<Project> = emptyList()
)
