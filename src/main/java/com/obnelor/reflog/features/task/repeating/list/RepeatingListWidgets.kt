/*
 * The task card of the repeating task list (RepeatingListScreen), with its strip slot: it lays out
 * the shared TaskCard of the widgets package (whose ListWidgets also give the list its scaffold,
 * empty state, full-width rows and ended-section header).
 */
package com.obnelor.reflog.features.task.repeating.list

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.duedate.TaskStatus
import app.tags.MiniTag
import app.theme2.ReflogColors
import lists.ListSummary
import meta.TaskMeta
import widgets.TaskCard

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
