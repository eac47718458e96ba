/*
 * Building blocks of the repeating task list (RepeatingListScreen): the screen scaffold, the empty
 * state, full-width grid rows, the header of the ended section and the task card with its strip
 * slot. They lay out the shared list widgets of the widgets package.
 */
package com.obnelor.reflog.features.task.repeating.list

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.duedate.TaskStatus
import app.tags.MiniTag
import app.theme2.ReflogColors
import com.obnelor.reflog.compose.components.TopAppBar
import com.obnelor.reflog.compose.components.TopAppBarState
import lists.ListSummary
import meta.TaskMeta
import widgets.EmptyState
import widgets.TaskCard
import widgets.collapsibleHeader
import widgets.fullSpanItem

/**
 * The top bar from [appBarState] (action clicks report the action's id) and an add button that
 * calls [onCreate], described by [titleRes]. A screen opened with a transition ([showEnded]) has
 * no bottom bar below it; a top-level one keeps the add button clear of the bottom bar.
 */
@Composable
fun RepeatingScaffold(
    appBarState: TopAppBarState,
    showEnded: Boolean,
    @StringRes titleRes: Int,
    onCreate: () -> Unit,
    onNavigationClick: () -> Unit,
    onActionClick: (String) -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = appBarState.title,
                subtitle = appBarState.subtitle,
                titleIconRes = appBarState.titleIcon,
                navigationIconRes = appBarState.navigationIcon,
                navigationOnClick = onNavigationClick,
                actions = appBarState.actions,
                onActionClick = onActionClick,
                elevation = appBarState.elevation,
            )
        },
        floatingActionButton = {
            FloatingActionButton(
                onClick = onCreate,
                modifier = if (showEnded) Modifier else Modifier.padding(bottom = 56.dp),
            ) {
                Icon(Icons.Filled.Add, contentDescription = stringResource(titleRes))
            }
        },
        content = content,
    )
}

/** The picture, title and body of an empty list, with an action that calls [onActionClick]. */
@Composable
fun EmptyStateView(
    @DrawableRes icon: Int,
    title: String,
    body: String,
    action: String,
    onActionClick: () -> Unit,
) {
    EmptyState(icon = icon, title = title, description = body, action = action, onClick = onActionClick)
}

/** A row that spans every column of the grid, under [key]. */
fun LazyStaggeredGridScope.fullWidthItem(key: String, content: @Composable () -> Unit) = fullSpanItem(key, content)

/** The header of the ended tasks with their [count]; tapping it shows or hides them. */
fun LazyStaggeredGridScope.endedSectionHeader(count: Int, showEnded: Boolean, onToggleEnded: () -> Unit) =
    collapsibleHeader(count, showEnded, onToggleEnded)

/**
 * A task's card: title, the repetition line of [meta], the project, the due label of [status] and
 * the tags, with [trailing] at the end of the title row and [stripSlot] below the card.
 */
@Composable
fun TaskRowCard(
    title: String,
    meta: TaskMeta,
    status: TaskStatus?,
    project: ListSummary?,
    tags: List<MiniTag>,
    onClick: () -> Unit,
    trailing: @Composable () -> Unit,
    stripSlot: @Composable () -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        TaskCard(
            title = title,
            meta = widgets.TaskMeta(meta.due, project?.title ?: ""),
            dueStyle = status,
            icon = null,
            tags = tags,
            onClick = onClick,
            trailing = trailing,
        )
        Column(modifier = Modifier.padding(horizontal = 8.dp)) { stripSlot() }
    }
}

/** The fill of a card drawn on the screen background. */
internal val ReflogColors.card: Color
    get() = backgroundSecondary
