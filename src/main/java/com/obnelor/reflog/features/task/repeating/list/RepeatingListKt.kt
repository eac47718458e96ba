/*
 * Renders the repeating-task list screen. While the state is null or not yet initialized, it shows
 * a centered spinner. Once loaded, it turns the state into active and ended row sections and shows
 * them in a grid, or shows an empty-state prompt. buildSections sorts tasks by end timestamp,
 * splits them by whether they ended by today, and maps each one through buildRow. buildRow
 * combines the mapped list item with the state's strips, today's date and today's instances. Click
 * lambdas are remembered so task cards receive stable callbacks across recompositions.
 */
package com.obnelor.reflog.features.task.repeating.list

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.staggeredgrid.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R
import com.obnelor.reflog.compose.components.AppBarAction
import com.obnelor.reflog.compose.components.AppBarState
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.TimeRangeFormatter
import task.status.DueState
import duedates.dayDistanceText
import priority.Priority
import prioritycolors.PriorityResolver
import prioritylabels.priorityLabelRes
import app.repeating.RepeatingTask2
import app.repeating.RepeatingTaskFilters
import taskviews.EmptyState
import taskviews.FreeQuotaBanner
import taskviews.RepeatingGrid
import taskviews.TaskCard
import taskviews.TaskListScaffold
import taskviews.TaskMetaInfo
import taskviews.endedTasksHeader
import taskviews.fullSpanItem

/**
 * Active and ended task items share one content type, so the lazy grid can reuse item compositions
 * across both sections.
 */
private const val TASK_CONTENT_TYPE = "task"

@Composable
fun RepeatingListScreen(
    state: RepeatingTaskListState?,
    freeQuota: FreeQuotaContent?,
    appBarState: AppBarState,
    showFreeQuota: Boolean,
    onOpenTask: (String) -> Unit,
    onOpenStats: (String) -> Unit,
    onCreate: () -> Unit,
    onUpgrade: () -> Unit,
    onShowInfo: () -> Unit,
    onToggleEnded: () -> Unit,
    onNavigationClick: () -> Unit,
    onActionClick: (AppBarAction) -> Unit
) {
    TaskListScaffold(
        appBarState,
        showFreeQuota,
        R.string.repeating_tasks_title,
        onCreate,
        onNavigationClick,
        onActionClick
    ) { contentPadding ->
        // Content is only shown once the state has been initialized.
        val loadedState = if (state != null && state.isInitialized) state else null
        // The crossfade targets a boolean rather than the state itself. Data updates after loading
        // therefore don't replay the 220 ms animation; only the switch between spinner and content
        // does.
        Crossfade(
            targetState = loadedState != null,
            animationSpec = tween(220),
            label = "repeating_list"
        ) { loaded ->
            if (loaded && loadedState != null) {
                val context = LocalContext.current
                // Building sections maps, formats and sorts every task, so the result is cached
                // keyed on the state and context. A new state instance or context recomputes it.
                val sections = remember(loadedState, context) {
                    loadedState.buildSections(context)
                }

                // The empty state appears only when both sections are empty. A list holding only
                // ended tasks still shows the grid with its ended header.
                if (sections.activeTasks.isEmpty() && sections.endedTasks.isEmpty()) {
                    NoTasks(onShowInfo)
                } else {
                    SectionsContent(
                        sections = sections,
                        freeQuota = freeQuota,
                        showEnded = loadedState.isEndedExpanded,
                        contentPadding = contentPadding,
                        onOpenTask = onOpenTask,
                        onOpenStats = onOpenStats,
                        onUpgrade = onUpgrade,
                        onToggleEnded = onToggleEnded
                    )
                }
            } else {
                ListPlaceholder(contentPadding)
            }
        }
    }
}

@Composable
private fun ListPlaceholder(contentPadding: PaddingValues) {
    Box(
        modifier = Modifier.fillMaxSize().padding(contentPadding),
        contentAlignment = Alignment.Center
    ) {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }
}

@Composable
private fun SectionsContent(
    sections: RepeatingTaskSections,
    freeQuota: FreeQuotaContent?,
    showEnded: Boolean,
    contentPadding: PaddingValues,
    onOpenTask: (String) -> Unit,
    onOpenStats: (String) -> Unit,
    onUpgrade: () -> Unit,
    onToggleEnded: () -> Unit
) {
    RepeatingGrid(contentPadding) {
        if (freeQuota != null) {
            // The quota banner spans the full grid width under the fixed key "free_quota" and is
            // placed before any task items.
            fullSpanItem("free_quota") {
                FreeQuotaBanner(freeQuota, onUpgrade)
            }
        }

        // Items are keyed by taskId so each card keeps its identity when the list reorders between
        // states.
        items(
            sections.activeTasks,
            key = { it.taskId },
            contentType = { TASK_CONTENT_TYPE }
        ) { task ->
            TaskRow(task, onOpenTask, onOpenStats)
        }

        if (sections.endedTasks.isNotEmpty()) {
            // The header receives the ended count and the expanded flag even while collapsed. The
            // ended rows below are emitted only when that flag, taken from isEndedExpanded, is
            // true.
            endedTasksHeader(sections.endedTasks.size, showEnded, onToggleEnded)

            if (showEnded) {
                items(
                    sections.endedTasks,
                    key = { it.taskId },
                    contentType = { TASK_CONTENT_TYPE }
                ) { task ->
                    TaskRow(task, onOpenTask, onOpenStats)
                }
            }
        }
    }
}

@Composable
private fun NoTasks(onShowInfo: () -> Unit) {
    EmptyState(
        R.drawable.ic_upcoming_24dp,
        stringResource(R.string.repeating_tasks_empty_title),
        stringResource(R.string.repeating_tasks_empty_message),
        stringResource(R.string.repeating_tasks_empty_action),
        onShowInfo
    )
}

@Composable
private fun TaskRow(
    row: RepeatingTaskRow,
    onOpenTask: (String) -> Unit,
    onOpenStats: (String) -> Unit
) {
    val context = LocalContext.current
    val title = row.title
    val meta = row.meta
    val dueState = row.status
    val project = row.project
    val tags = row.tags
    // The lambda is keyed on the row and callback, so the card gets the same instance until either
    // changes.
    val onClick = remember(row, onOpenTask) { { onOpenTask(row.taskId) } }

    TaskCard(
        title = title,
        meta = meta,
        dueState = dueState,
        project = project,
        tags = tags,
        onClick = onClick,
        checkbox = null,
        priority = {
            if (row.priority != Priority.UNPRIORITZED) {
                // The flag icon is drawn only for prioritized rows. Its tint comes from
                // PriorityResolver, and its content description is the priority's label string.
                Icon(
                    painter = painterResource(R.drawable.ic_priority_flag),
                    contentDescription = stringResource(priorityLabelRes(row.priority)),
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(16.dp),
                    tint = Color(PriorityResolver.resolve(row.priority, context))
                )
            }
        },
        checklist = {
            val checklist = row.checklist
            if (checklist != null) {
                // The progress row exists only when today's instance is present for this task. Its
                // click opens stats for the task rather than the task itself.
                val onStats = remember(onOpenStats, row) { { onOpenStats(row.taskId) } }
                TaskProgressRow(row.title, checklist, onStats)
            }
        }
    )
}

fun RepeatingTaskListState.buildSections(context: Context): RepeatingTaskSections {
    val dateFormatter = DateFormatter.instance

    // partition returns the matching tasks first, so ended comes before active here. Because
    // partition keeps order, both lists stay sorted by ascending endTimestamp. For example, end
    // times 5 (ended), 3 and 9 give active [3, 9] and ended [5].
    val (ended, active) = tasks
        .sortedBy { it.endTimestamp }
        .partition { RepeatingTaskFilters.isEndedBy(it, today) }

    return RepeatingTaskSections(
        active.map { buildRow(context, this, dateFormatter, it, false) },
        ended.map { buildRow(context, this, dateFormatter, it, true) }
    )
}

private fun buildRow(
    context: Context,
    state: RepeatingTaskListState,
    dateFormatter: DateFormatter,
    task: RepeatingTask2,
    ended: Boolean
): RepeatingTaskRow {
    val item = RepeatingListMapper.toRepeatingListItem(task, context, state.boardMapValue)
    // The completed count comes from the mapped item's checklist and is 0 when there is none. The
    // row's own checklist instead comes from todayInstances.
    val meta = TaskMetaInfo(
        item.time,
        TimeRangeFormatter.formatTimeWithDuration(context, dateFormatter, item.time, item.durationSeconds),
        item.repetitionRule,
        item.checklist?.completed ?: 0
    )

    // The label uses this task's strip entry, which is null when absent, and the ended flag. A
    // null label leaves the row's status null; otherwise it becomes day-distance text relative to
    // today.
    val dueState = DueState.labelFor(task, ended, state.strips[task.taskId], state.today)
        ?.dayDistanceText(state.today)

    val boardList = item.boardList
    // A project is shown only when a board list exists and its title is not blank.
    val project = if (boardList != null && !boardList.title.isBlank()) {
        boardList
    } else {
        null
    }

    // Tags are sorted by name so their display order does not depend on the mapper's order.
    val tags = item.tags.sortedBy { it.name }

    return RepeatingTaskRow(
        taskId = item.id,
        title = item.titleText,
        priority = item.priorityLevel,
        meta = meta,
        status = dueState,
        project = project,
        tags = tags,
        checklist = state.todayInstances[task.taskId]
    )
}
