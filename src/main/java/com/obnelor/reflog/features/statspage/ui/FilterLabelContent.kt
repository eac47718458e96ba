/*
 * Renders a BreakdownSection for the given kind and passes the click handler that fits it:
 * onProject for project entries, onTag for tag entries, and null for priority entries.
 */
package com.obnelor.reflog.features.statspage.ui

import androidx.compose.runtime.Composable
import app.stats.Breakdown
import app.stats.BreakdownKind

internal class FilterLabelContent(
    private val breakdown: Breakdown,
    private val kind: BreakdownKind,
    private val onProject: (String) -> Unit,
    private val onTag: (String) -> Unit
) {
    @Composable
    operator fun invoke() {
        BreakdownSection(
            breakdown,
            kind,
            // Priority entries are not clickable.
            when (kind) {
                BreakdownKind.PROJECT -> onProject
                BreakdownKind.TAG -> onTag
                BreakdownKind.PRIORITY -> null
            }
        )
    }
}
