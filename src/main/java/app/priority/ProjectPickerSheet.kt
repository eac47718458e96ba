/*
 * Shows a bottom sheet for choosing a project scope, editing a local pending copy of the scope and
 * reporting it through onScopeChange only when the sheet commits. Local functions rewrite pending,
 * and the rows and buttons read it back on recomposition. Projects are filtered, sorted and split
 * into unlocked and locked groups. Taps on locked rows go to onLockedRowTapped and never touch
 * pending.
 */
package app.priority

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.StringRes
import com.obnelor.reflog.compose.components.OptionRow
import com.obnelor.reflog.compose.components.OptionsBottomSheet
import com.obnelor.reflog.features.board.LockedProjectsHelper
import app.sorting.Project
import export.filter.ProjectScope

@Composable
fun ProjectPickerSheet(
    projects: List<Project>,
    scope: ProjectScope,
    includeNoProject: Boolean,
    onScopeChange: (ProjectScope) -> Unit,
    onMultipleRowSelected: () -> Unit,
    onLockedRowTapped: () -> Unit,
    onDismissRequest: () -> Unit
) {
    // Seeded from scope only on first composition; with no key, a later scope argument does not
    // reset edits while the sheet stays composed.
    var pending by remember { mutableStateOf(scope) }

    // Reports pending before dismissing. It is used both as OptionsBottomSheet's second argument
    // and as the Done action, so both paths report the same scope.
    fun commitAndDismiss() {
        onScopeChange(pending)
        onDismissRequest()
    }

    // Only resets pending to a default ProjectScope; nothing is reported until commitAndDismiss
    // runs.
    fun removeFilter() {
        pending = ProjectScope()
    }

    // Replaces any selected projects. Tapping the row again leaves it set, so it does not toggle
    // off.
    fun selectNoProject() {
        pending = ProjectScope(includeNoProject = true)
    }

    // Adding another project while one is already chosen is handed to onMultipleRowSelected
    // unless includeNoProject is set.
    fun toggleProject(projectId: String, select: Boolean) {
        val alreadySelected = projectId in pending.selectedListIds
        // This checks the includeNoProject parameter, not pending's. For example, with pending
        // holding "a" and the parameter false, selecting "b" calls onMultipleRowSelected and
        // leaves pending unchanged, while reselecting "a" passes through.
        if (select && !includeNoProject && pending.selectedListIds.isNotEmpty() && !alreadySelected) {
            onMultipleRowSelected()
            return
        }
        val ids = pending.selectedListIds
        pending = pending.copy(if (select) ids + projectId else ids - projectId, false)
    }

    // Enables Clear only when pending has the no-project flag or at least one id.
    val hasPending = pending.includeNoProject || pending.selectedListIds.isNotEmpty()

    // Recomputed only when projects changes; deleted and archived projects are dropped and the
    // rest are ordered by name.
    val sortedProjects = remember(projects) {
        projects
            .filter { !it.isDeleted && !it.isArchived }
            .sortedBy { it.name }
    }

    // Lock status is computed from the filtered list, so deleted or archived projects never count.
    val lockedProjectIds = remember(sortedProjects) {
        LockedProjectsHelper.getLockedProjectIds(sortedProjects)
    }

    // Both partitions keep the name order from sortedProjects.
    val unlockedProjects = remember(sortedProjects, lockedProjectIds) {
        sortedProjects.filter { it.id !in lockedProjectIds }
    }

    val lockedProjects = remember(sortedProjects, lockedProjectIds) {
        sortedProjects.filter { it.id in lockedProjectIds }
    }

    val title = stringResource(StringRes.project_picker_title)

    OptionsBottomSheet(
        title,
        ::commitAndDismiss,
        actions = {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 12.dp, top = 8.dp, end = 20.dp, bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TextButton(onClick = ::removeFilter, enabled = hasPending) {
                    Text(stringResource(StringRes.clear))
                }
                Button(onClick = ::commitAndDismiss, modifier = Modifier.weight(1f)) {
                    Text(stringResource(StringRes.done))
                }
            }
        }
    ) {
        item {
            OptionRow(
                stringResource(StringRes.no_project),
                pending.includeNoProject,
                subtitle = stringResource(StringRes.no_project_subtitle),
                onClick = ::selectNoProject
            )
        }

        // Keys must be unique ids, since lazy lists reject duplicate keys.
        items(unlockedProjects, key = { it.id }) { project ->
            val selected = project.id in pending.selectedListIds
            // Passing !selected makes each tap toggle the row's current state.
            OptionRow(
                project.name,
                selected,
                icon = { ProjectColorDot(project.color) },
                onClick = { toggleProject(project.id, !selected) }
            )
        }

        if (lockedProjects.isNotEmpty()) {
            item {
                Text(stringResource(StringRes.locked_projects))
            }
            // Locked rows are always drawn unselected.
            items(lockedProjects, key = { it.id }) { project ->
                OptionRow(
                    project.name,
                    false,
                    true,
                    icon = { ProjectColorDot(project.color) },
                    onClick = onLockedRowTapped
                )
            }
        }
    }
}

@Composable
private fun ProjectColorDot(color: String?) {
    // parseColor throws IllegalArgumentException on an unparseable string. A null or unparseable
    // color falls back to the theme color at 40% alpha.
    val colorValue: Color? = if (color != null) runCatching { Color(android.graphics.Color.parseColor(color)) }.getOrNull() else null
    val dotColor = colorValue ?: MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.4f)
    // Draws a 12dp filled circle in the resolved color.
    Box(Modifier.size(12.dp).background(dotColor, CircleShape))
}
