/*
 * Immutable export-screen state: filters, premium flag, preview count and its loading flag, export
 * progress, nudge visibility and selectable projects.
 */
package com.obnelor.reflog.features.export

import export.filter.ExportFilters
import app.sorting.Project

data class ExportState(
    val filters: ExportFilters = ExportFilters(),
    val premiumUser: Boolean = false,
    val previewCount: Int? = null,
    val previewLoading: Boolean = true,
    val exporting: Boolean = false,
    val showNudge: Boolean = false,
    val availableProjects: List<Project> = emptyList()
)
