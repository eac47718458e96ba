/*
 * Shows a three-way text toggle for the status filter, marking state.filters.status and sending a
 * tap as SetStatus through onAction.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.TextToggle as Segments
import com.obnelor.reflog.compose.components.TextToggleItem
import export.filter.StatusFilter

internal class StatusFilterChips(
    val state: ExportState,
    val onAction: (FilterAction) -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // Entries pair each StatusFilter value with its label resource, in display order.
        val tuple = listOf(
            TextToggleItem(StatusFilter.ALL, StringRes.all),
            TextToggleItem(StatusFilter.OPEN, StringRes.open),
            TextToggleItem(StatusFilter.COMPLETED, StringRes.completed)
        )
        val selected = state.filters.status
        // Remembered against onAction so the toggle receives the same callback until the handler
        // itself changes.
        val selectedChange = remember(onAction) {
            { statusFilter: StatusFilter -> onAction.invoke(FilterAction.SetStatus(statusFilter)) }
        }
        Segments(tuple, selected, selectedChange)
    }
}
