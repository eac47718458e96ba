/*
 * Shows how many items are selected for export through ExportCountSummary. It passes the given
 * opener through and adds a clear callback only when the selection is non-empty.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

internal class CountSummaryContent(private val viewModel: ReviewViewModel, private val onOpen: () -> Unit, private val onAction: (SectionHeader) -> Unit) {
    @Composable
    operator fun invoke() {
        drawContent()
    }

    @Composable
    private fun drawContent() {
        val selectedCount = viewModel.state.selectedItems.size
        val onOpen = onOpen
        val onClear =
            if (!viewModel.state.selectedItems.isEmpty()) {
                remember(onAction) { { dispatchClearAction(onAction) } }
            } else {
                null
            }
        ExportCountSummary(
            selectedCount,
            onOpen,
            onClear
        )
    }

    internal companion object {
        private fun dispatchClearAction(onAction: (SectionHeader) -> Unit) {
            // Clearing is sent as a ClearFilters header with an empty map, through the same
            // onAction that the other export rows use.
            onAction(SectionHeader.ClearFilters(emptyMap()))
        }
    }
}
