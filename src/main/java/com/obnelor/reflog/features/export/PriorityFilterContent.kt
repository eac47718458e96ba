/*
 * Builds the priority filter row by summarizing the selected priorities and passing that summary,
 * a sheet-opening callback and an optional reset callback to showSettingRow. Reset sends
 * SetPriorities with an empty set through onAction.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.StringRes
import app.reminders.priority.toStringRes
import export.filter.priorityLabel
import priority.Priority

internal class PriorityFilterContent(
    val state: ExportState,
    val onAction: (FilterAction) -> Unit,
    val showPrioritySheet: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val plusMorePattern = stringResource(StringRes.plusMorePattern)
        // Maps every Priority entry to its localized name; associateWith is inline, so
        // stringResource can be called inside its lambda.
        val allLabels = Priority.entries.associateWith { p ->
            stringResource(p.toStringRes())
        }
        val sectionLabel = stringResource(StringRes.priorityFilterTitle)
        val selectedPriorities = state.filters.priorities
        val noSelectionFallback = stringResource(StringRes.anyPriority)
        // Label for the first selected name followed by the number of further selections.
        val lambda = remember(plusMorePattern) {
            { name: String, extraCount: Int -> plusMorePattern.format(name, extraCount) }
        }
        val value = selectedPriorities.priorityLabel(allLabels, noSelectionFallback, lambda)
        val options = remember {
            {
                showPrioritySheet.value = true
            }
        }
        // Reset is null while no priority is selected; because remember sits inside the branch,
        // the lambda is dropped and rebuilt whenever the selection empties and then fills again.
        val reset = if (state.filters.priorities.isEmpty()) null else remember(onAction) {
            {
                onAction.invoke(FilterAction.SetPriorities(emptySet()))
            }
        }
        val resetLabel = stringResource(StringRes.clearPriorityFilter)
        showSettingRow(sectionLabel, value, options, reset, resetLabel)
    }
}
