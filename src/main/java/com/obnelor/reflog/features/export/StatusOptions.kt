/*
 * Shows a three-way selector for export status (all, open or completed), with the view model's
 * current status marked as selected. Choosing an option only sends a StatusSelected header through
 * onAction. Updating the state that drives selectedId is left to the handler.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.compose.components.SelectorRow
import com.obnelor.reflog.compose.components.TextToggleItem
import filters.ExportStatus

internal class StatusOptions(private val viewModel: ReviewViewModel, private val onAction: (SectionHeader) -> Unit) {
    @Composable
    operator fun invoke() {
        drawContent()
    }

    @Composable
    private fun drawContent() {
        SelectorRow(
            items = listOf(
                TextToggleItem(
                    id = ExportStatus.ALL,
                    labelResId = AppStrings.all
                ),
                TextToggleItem(
                    id = ExportStatus.OPEN,
                    labelResId = AppStrings.open
                ),
                TextToggleItem(
                    id = ExportStatus.COMPLETED,
                    labelResId = AppStrings.completed
                )
            ),
            selectedId = viewModel.state.status,
            onSelected = remember(onAction) {
                { status: ExportStatus -> dispatchStatusSelection(onAction, status) }
            }
        )
    }

    internal companion object {
        private fun dispatchStatusSelection(onAction: (SectionHeader) -> Unit, status: ExportStatus) {
            onAction(SectionHeader.StatusSelected(status))
        }
    }
}
