/*
 * Builds the project-filter row of the export screen from the view model's project filter and
 * project list. ExportSummary turns the filter into display text, using a plus-more pattern for
 * overflow, and SelectionSheet shows that text with an opener. When a filter is active it also
 * gets a clear action, which sends a ProjectFilter header carrying a fresh default ProjectFilter
 * through onAction.
 */
package com.obnelor.reflog.features.export

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.obnelor.reflog.AppStrings
import filters.ExportSummary
import filters.ProjectFilter

internal class ProjectSheetContent(private val viewModel: ReviewViewModel, private val onAction: (SectionHeader) -> Unit, private val showProjectSheet: MutableState<Boolean>) {
    @Composable
    operator fun invoke() {
        drawContent()
    }

    @Composable
    private fun drawContent() {
        val title = stringResource(AppStrings.plusMorePattern)
        val filter = viewModel.state.projectFilter
        // A filter counts as active when it asks for items without a project or names at least one
        // project id, and only then is a clear action offered.
        val hasFilter = (filter.withoutProject || filter.projectIds.isNotEmpty())
        val emptyLabel = stringResource(AppStrings.projectsTitle)
        val projects = viewModel.projects
        val allLabel = stringResource(AppStrings.allProjects)
        val noneLabel = stringResource(AppStrings.noProject)
        // Remembered per pattern string, so the same formatter lambda is reused until the resource
        // text changes.
        val plusMore = remember(title) {
            { selected: String, extra: Int -> formatPlusMore(title, selected, extra) }
        }
        val summary = ExportSummary.projectSummary(filter, projects, allLabel, noneLabel, plusMore)
        val onOpen = remember { { openProjectSheet(showProjectSheet) } }
        val onClear = if (hasFilter) {
            remember(onAction) { { dispatchProjectAction(onAction) } }
        } else {
            null
        }
        SelectionSheet(
            title = emptyLabel,
            summary = summary,
            onOpen = onOpen,
            onClear = onClear,
            clearLabel = stringResource(AppStrings.clearProjects)
        )
    }

    internal companion object {
        private fun formatPlusMore(plusMorePattern: String, name: String, extra: Int): String {
            // Fills the pattern with the name first and the count second. A pattern such as "%s
            // +%d" with Work and 2 yields "Work +2".
            return String.format(plusMorePattern, name, extra)
        }

        private fun openProjectSheet(showProjectSheet: MutableState<Boolean>) {
            setProjectSheetVisible(showProjectSheet, true)
        }

        private fun dispatchProjectAction(onAction: (SectionHeader) -> Unit) {
            onAction(SectionHeader.ProjectFilter(ProjectFilter()))
        }
    }
}
