/*
 * Renders the list of repeating tasks. RepeatingListScreen shows a spinner until a state marked
 * available arrives. It then turns that state into sorted active and ended rows through
 * buildSections and toTaskRow, and shows either an empty-state view or a grid. The grid holds an
 * optional free-quota card, the active rows, an ended-section header and, only when expanded, the
 * ended rows. taskRow draws each row as a card with an optional priority icon and repeat strip.
 */
package com.obnelor.reflog.features.task.repeating.list

import android.content.Context
import androidx.compose.animation.Crossfade
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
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
import app.duedate.DueState
import app.duedate.DueStyleMapper
import app.priority.ui.PriorityHelper as PriorityColors
import com.obnelor.reflog.R.string as AppStrings
import com.obnelor.reflog.DrawableResources
import com.obnelor.reflog.compose.components.TopAppBarState
import com.obnelor.reflog.features.purchases.widgets.FreeQuotaContent
import com.obnelor.reflog.utils.DateFormatter
import com.obnelor.reflog.utils.TimeRangeFormatter as DueFormatter
import icons.PriorityIcons
import priority.Priority
import app.repeating.RepeatingTask2 as RepeatingInstanceSpec
import app.repeating.isEndedBy
import widgets.*
import com.obnelor.reflog.features.reminders.describeRepeat
import meta.TaskMeta

private const val TASK_CONTENT_TYPE = "task"

/**
 * The scaffold gets the showEnded parameter, while whether ended rows are expanded is read from
 * the state's own showEnded.
 */
@Composable
fun RepeatingListScreen(
    state: RepeatingListState?,
    freeQuota: FreeQuotaContent?,
    appBarState: TopAppBarState,
    showEnded: Boolean,
    onOpenTask: (String) -> Unit,
    onOpenStats: (String) -> Unit,
    onCreate: () -> Unit,
    onUpgrade: () -> Unit,
    onShowInfo: () -> Unit,
    onToggleEnded: () -> Unit,
    onNavigationClick: () -> Unit,
    onActionClick: (String) -> Unit,
) {
    // A null state and a state whose isAvailable is false are both treated as not ready, so both
    // show the spinner.
    ListScaffold(
        appBarState = appBarState,
        isTopLevel = !showEnded,
        titleRes = AppStrings.repeating_title,
        onCreate = onCreate,
        onNavigationClick = onNavigationClick,
        onActionClick = { index -> onActionClick(appBarState.actions[index].id) },
    ) { contentPadding ->
        val renderableState = state?.takeIf { it.initialized }
        // The crossfade is keyed on a boolean, so it animates only when switching between loading
        // and content, not on every state update.
        Crossfade(
            targetState = renderableState != null,
            animationSpec = tween(220),
            label = "repeating_list",
        ) { isReady ->
            if (!isReady || renderableState == null) {
                // Crossfade may still compose the outgoing content while it fades, so
                // renderableState is checked as well as isReady before it is used.
                emptyState(contentPadding)
            } else {
                val context = LocalContext.current
                // Rows are rebuilt only when the state or context changes, so sorting and string
                // formatting do not rerun on every recomposition.
                val sections = remember(renderableState, context) { renderableState.buildSections(context) }

                // The empty view appears only when there are neither active nor ended tasks, and
                // its action opens the info screen.
                if (sections.active.isEmpty() && sections.ended.isEmpty()) {
                    EmptyState(
                        icon = DrawableResources.ic_repeating_empty,
                        title = stringResource(AppStrings.repeating_empty_title),
                        description = stringResource(AppStrings.repeating_empty_body),
                        action = stringResource(AppStrings.repeating_empty_action),
                        onClick = onShowInfo,
                    )
                } else {
                    sectionsList(
                        sections = sections,
                        freeQuota = freeQuota,
                        showEnded = renderableState.endedExpanded,
                        contentPadding = contentPadding,
                        onOpenTask = onOpenTask,
                        onOpenStats = onOpenStats,
                        onUpgrade = onUpgrade,
                        onToggleEnded = onToggleEnded,
                    )
                }
            }
        }
    }
}

@Composable
private fun sectionsList(
    sections: RepeatingTaskSections,
    freeQuota: FreeQuotaContent?,
    showEnded: Boolean,
    contentPadding: PaddingValues,
    onOpenTask: (String) -> Unit,
    onOpenStats: (String) -> Unit,
    onUpgrade: () -> Unit,
    onToggleEnded: () -> Unit,
) {
    // The quota card comes first and spans the full width under its own fixed key.
    RepeatingGrid(contentPadding = contentPadding) {
        if (freeQuota != null) {
            fullSpanItem("free_quota") { FreeQuotaCard(content = freeQuota, onUpgrade = onUpgrade) }
        }
        // Compose lazy grids require unique keys, so each rowId must appear only once across the
        // active and ended lists.
        items(
            items = sections.active,
            key = { it.rowId },
            contentType = { TASK_CONTENT_TYPE },
        ) { row ->
            taskRow(row, onOpenTask = onOpenTask, onOpenStats = onOpenStats)
        }
        // The header is shown whenever ended tasks exist, even when collapsed, so the count stays
        // visible and the section can be expanded.
        if (sections.ended.isNotEmpty()) {
            collapsibleHeader(count = sections.ended.size, expanded = showEnded, onToggle = onToggleEnded)
            if (showEnded) {
                items(
                    items = sections.ended,
                    key = { it.rowId },
                    contentType = { TASK_CONTENT_TYPE },
                ) { row ->
                    taskRow(row, onOpenTask = onOpenTask, onOpenStats = onOpenStats)
                }
            }
        }
    }
}

/**
 * Sorting before partition keeps both lists in date order. For example, specs dated 3, 1 and 2
 * where only 1 has ended give ended [1] and active [2, 3]. Kotlin's partition returns the matching
 * items first, which is why ended is destructured first.
 */
fun RepeatingListState.buildSections(context: Context): RepeatingTaskSections {
    val dateFormatter = DateFormatter.getInstance()
    val (ended, active) = tasks
        .sortedWith { first, second -> compareValues(first.startDate, second.startDate) }
        .partition { it.isEndedBy(today) }

    return RepeatingTaskSections(
        active = active.map { context.toTaskRow(this, dateFormatter, it, isEnded = false) },
        ended = ended.map { context.toTaskRow(this, dateFormatter, it, isEnded = true) },
    )
}

@Composable
private fun emptyState(contentPadding: PaddingValues) {
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(contentPadding),
        contentAlignment = Alignment.Center,
    ) {
        CircularProgressIndicator(color = MaterialTheme.colorScheme.primary)
    }
}

/**
 * Builds one display row from a spec, passing this context as the label source and resolving tags,
 * status and strip from the shared state by spec id.
 */
private fun Context.toTaskRow(
    state: RepeatingListState,
    dateFormatter: DateFormatter,
    spec: RepeatingInstanceSpec,
    isEnded: Boolean,
): RepeatingTaskRow {
    val repeatItem = spec
    return RepeatingTaskRow(
        rowId = repeatItem.id,
        title = repeatItem.title,
        priority = repeatItem.priority,
        meta = TaskMeta(
            dueDate = repeatItem.endTimestamp?.toLocalDate(),
            due = listOfNotNull(describeRepeat(repeatItem.metadata, this, repeatItem.repeatMode), DueFormatter.formatTimeWithDuration(this, dateFormatter, repeatItem.secondsOfDay, repeatItem.durationSeconds)).joinToString(" · "),
            reminders = repeatItem.reminders.size,
            checklists = repeatItem.checklist?.total ?: 0,
        ),
        status = DueState.of(
            spec = spec,
            isEnded = isEnded,
            status = state.todayInstances[spec.id],
            today = state.today,
        )?.let { DueStyleMapper.toStyle(it, state.today) },
        project = repeatItem.boardList?.let { state.boardMap[it] }?.takeUnless { it.title.isBlank() },
        tags = repeatItem.tags.sortedBy { it.name },
        strip = state.strips[spec.id],
    )
}

@Composable
private fun taskRow(
    row: RepeatingTaskRow,
    onOpenTask: (String) -> Unit,
    onOpenStats: (String) -> Unit,
) {
    // The context is read here because the priority colour lookup inside the trailing slot needs a
    // plain Context.
    val context = LocalContext.current
    TaskRowCard(
        title = row.title,
        meta = row.meta,
        status = row.status,
        project = row.project,
        tags = row.tags,
        onClick = { onOpenTask(row.rowId) },
        trailing = {
            if (row.priority != Priority.UNPRIORITZED) {
                // The icon is drawn only for prioritized tasks, tinted by priority and described
                // by the priority's label string.
                Icon(
                    painter = painterResource(DrawableResources.ic_priority),
                    contentDescription = stringResource(PriorityIcons.iconFor(row.priority)),
                    modifier = Modifier
                        .padding(start = 8.dp)
                        .size(16.dp),
                    tint = Color(PriorityColors.colorFor(row.priority, context = context)),
                )
            }
        },
        stripSlot = {
            val strip = row.strip
            if (strip != null) {
                // The strip card appears only when the state holds a strip for this spec, and
                // tapping it opens stats for the row's id.
                RepeatStripCard(
                    title = row.title,
                    strip = strip,
                    onClick = { onOpenStats(row.rowId) },
                )
            }
        },
    )
}
