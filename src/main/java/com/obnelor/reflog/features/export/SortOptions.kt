/*
 * Shows a three-way selector for export ordering (chronological, grouped by project, or by
 * priority), with the view model's current sort marked as selected. A pick is forwarded as a
 * SortSelected header through onAction, so the shown selection moves only once the handler updates
 * the state.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.compose.components.SelectorRow
import com.obnelor.reflog.compose.components.TextToggleItem
import filters.ExportSort

internal class SortOptions(private val viewModel: ReviewViewModel, private val onAction: (SectionHeader) -> Unit) {
    @Composable
    operator fun invoke() {
        drawContent()
    }

    @Composable
    private fun drawContent() {
        SelectorRow(
            items = listOf(
                TextToggleItem(
                    id = ExportSort.CHRONOLOGICAL,
                    labelResId = AppStrings.sortChronological
                ),
                TextToggleItem(
                    id = ExportSort.GROUPED_BY_PROJECT,
                    labelResId = AppStrings.sortByProject
                ),
                TextToggleItem(
                    id = ExportSort.PRIORITY,
                    labelResId = AppStrings.sortByPriority
                )
            ),
            selectedId = viewModel.state.sort,
            onSelected = remember(onAction) {
                { sort: ExportSort -> dispatchSortSelection(onAction, sort) }
            }
        )
    }

    internal companion object {
        private fun dispatchSortSelection(onAction: (SectionHeader) -> Unit, sort: ExportSort) {
            onAction(SectionHeader.SortSelected(sort))
        }
    }
}
