/*
 * Shows a three-way text toggle for the sort order, highlighting state.filters.sortOrder and
 * reporting a tap as SetSortOrder through onAction.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.TextToggle as Segments
import com.obnelor.reflog.compose.components.TextToggleItem
import export.filter.SortOption

internal class SortOptionChips(
    val state: ExportState,
    val onAction: (FilterAction) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Options reach the toggle in this order: chronological, grouped by project, priority.
        val tuple = listOf(
            TextToggleItem(SortOption.CHRONOLOGICAL, StringRes.chronological),
            TextToggleItem(SortOption.GROUPED_BY_PROJECT, StringRes.groupedByProject),
            TextToggleItem(SortOption.PRIORITY, StringRes.byPriority)
        )
        val selected = state.filters.sortOrder
        // Keyed on onAction, so the wrapper is rebuilt only when a new handler arrives.
        val selectedChange = remember(onAction) {
            { sortOption: SortOption -> onAction.invoke(FilterAction.SetSortOrder(sortOption)) }
        }
        Segments(tuple, selected, selectedChange)
    }
}
