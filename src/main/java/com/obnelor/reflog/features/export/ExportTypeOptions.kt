/*
 * Shows a three-way selector for what to export (all, tasks or notes), with the view model's
 * current type marked as selected. Picking an option changes no state here. It sends a
 * TypeSelected header through onAction and leaves the change of state to whoever handles that
 * callback.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.compose.components.SelectorRow
import com.obnelor.reflog.compose.components.TextToggleItem
import filters.ExportType

internal class ExportTypeOptions(private val viewModel: ReviewViewModel, private val onAction: (SectionHeader) -> Unit) {
    @Composable
    operator fun invoke() {
        drawContent()
    }

    @Composable
    private fun drawContent() {
        SelectorRow(
            items = listOf(
                TextToggleItem(
                    id = ExportType.ALL,
                    labelResId = AppStrings.all
                ),
                TextToggleItem(
                    id = ExportType.TASK,
                    labelResId = AppStrings.tasks
                ),
                TextToggleItem(
                    id = ExportType.NOTE,
                    labelResId = AppStrings.notes
                )
            ),
            selectedId = viewModel.state.type,
            onSelected = remember(onAction) {
                { type: ExportType -> dispatchTypeSelection(onAction, type) }
            }
        )
    }

    internal companion object {
        private fun dispatchTypeSelection(onAction: (SectionHeader) -> Unit, type: ExportType) {
            onAction(SectionHeader.TypeSelected(type))
        }
    }
}
