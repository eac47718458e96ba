/*
 * Builds the priority-filter row of the export screen from the set of selected priorities in the
 * view model's state. Each priority is mapped to the label of its icon, and ExportSummary
 * condenses the selection into one line with a plus-more pattern for overflow. SelectionSheet
 * shows that line with an opener. A clear action, which sends an empty PriorityFilter through
 * onAction, is offered only while at least one priority is selected.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.AppStrings
import filters.ExportSummary
import labels.PriorityIcons
import priority.Priority

internal class PrioritySheetContent(private val viewModel: ReviewViewModel, private val onAction: (SectionHeader) -> Unit, private val showPrioritySheet: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        drawContent()
    }

    @Composable
    private fun drawContent() {
        val title = stringResource(AppStrings.plusMorePattern)
        // Label of every priority, keyed by the priority.
        val iconLabels = Priority.entries.associateWith { stringResource(PriorityIcons.getIconRes(it)) }
        val placeholder = stringResource(AppStrings.prioritiesTitle)
        val priorities = viewModel.state.priorities
        val emptyLabel = stringResource(AppStrings.allPriorities)
        // Keyed on the pattern text, so the formatter lambda is rebuilt only when that string
        // changes.
        val plusMore = remember(title) {
            { selected: String, extra: Int -> formatPlusMore(title, selected, extra) }
        }
        val summary = ExportSummary.prioritySummary(priorities, iconLabels, emptyLabel, plusMore)
        val onOpen = remember { { openPrioritySheet(showPrioritySheet) } }
        // Null when nothing is selected, so clearing is wired up only while the set has entries.
        val onClear =
            if (!viewModel.state.priorities.isEmpty()) {
                remember(onAction) { { dispatchPriorityAction(onAction) } }
            } else {
                null
            }
        SelectionSheet(
            title = placeholder,
            summary = summary,
            onOpen = onOpen,
            onClear = onClear,
            clearLabel = stringResource(AppStrings.clearPriorities)
        )
    }

    internal companion object {
        private fun formatPlusMore(plusMorePattern: String, name: String, extra: Int): String {
            return String.format(plusMorePattern, name, extra)
        }

        private fun openPrioritySheet(showPrioritySheet: MutableState<Boolean>) {
            setPrioritySheetVisible(showPrioritySheet, true)
        }

        private fun dispatchPriorityAction(onAction: (SectionHeader) -> Unit) {
            // An empty set is the cleared state, which is the same state in which onClear is null.
            onAction(SectionHeader.PriorityFilter(emptySet()))
        }
    }
}
