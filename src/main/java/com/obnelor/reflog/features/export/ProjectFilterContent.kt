/*
 * Builds the project filter row from state.filters.projectScope, summarizing it with the available
 * projects and localized fallback labels. It then passes the summary, a callback that sets
 * showProjectSheet to true and an optional reset to showSettingRow. Reset sends SetProjectScope
 * with a default-constructed ProjectScope.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.StringRes
import export.filter.ProjectScope
import export.filter.projectScopeLabel

internal class ProjectFilterContent(
    val state: ExportState,
    val onAction: (FilterAction) -> Unit,
    val showProjectSheet: MutableState<Boolean>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        val plusMorePattern = stringResource(StringRes.plusMorePattern)
        val projectScope = state.filters.projectScope
        // A scope counts as set when it includes no-project items or names any list id; for
        // example, includeNoProject false with no ids gives false, so no reset is offered.
        val hasProjectSelections = projectScope.includeNoProject || projectScope.selectedListIds.isNotEmpty()
        val title = stringResource(StringRes.projectFilterTitle)
        val filter = state.filters.projectScope
        val projects = state.availableProjects
        val allProjectsLabel = stringResource(StringRes.allProjects)
        val noProjectLabel = stringResource(StringRes.noProject)
        // Label for the first selected name followed by the number of further selections.
        val lambda = remember(plusMorePattern) {
            { name: String, extraCount: Int -> plusMorePattern.format(name, extraCount) }
        }
        val value = filter.projectScopeLabel(projects, noProjectLabel, allProjectsLabel, lambda)
        // Keyless remember keeps one lambda instance across recompositions.
        val options = remember {
            {
                showProjectSheet.value = true
            }
        }
        val reset = if (!hasProjectSelections) null else remember(onAction) {
            {
                onAction.invoke(FilterAction.SetProjectScope(ProjectScope()))
            }
        }
        val resetLabel = stringResource(StringRes.clearProjectFilter)
        showSettingRow(title, value, options, reset, resetLabel)
    }
}
