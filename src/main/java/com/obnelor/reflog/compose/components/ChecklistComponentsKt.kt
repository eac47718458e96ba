/*
 * Renders a checklist as a heading followed by one row per item, each with a status button and a
 * title. Checklist first orders items by their order field, then lets ChecklistItemUtils.sortItems
 * rearrange them using the move-completed-to-bottom setting. Each row reports a picked status
 * through a callback that forwards the row's own item, with the new status, to onAction.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.StringRes

import app.checklist.Checklist2
import app.checklist.ChecklistItem2
import app.checklist.ChecklistItemUtils
import app.tasks.isCancelled
import app.tasks.isDone
import notes.ItemStatus as TaskStatus

/**
 * itemSpacing is the vertical padding of each row, the gap between status button and title, and
 * the gap below the heading.
 */
private val itemSpacing = 8.dp
/**
 * In this file contentPadding is used only as the status icon size.
 */
private val contentPadding = 20.dp

/**
 * Shows one item as a full-width row; it only reports the chosen status through onStatusChange and
 * never changes the item itself.
 */
@Composable
private fun ChecklistItem(item: ChecklistItem2, onStatusChange: (TaskStatus) -> Unit, modifier: Modifier = Modifier) {
    val status = item.status
    // Done and cancelled items are dimmed and struck through
    val finished = status.isDone || status.isCancelled
    Row(modifier.fillMaxWidth().padding(vertical = itemSpacing), verticalAlignment = Alignment.CenterVertically) {
        StatusButton(status, onStatusChange, iconSize = contentPadding)
        Spacer(Modifier.width(itemSpacing))
        // Weight 1f gives the title all the width left after the 20dp icon and 8dp spacer;
        // finished items use onSurface at 0.6 alpha.
        Text(
            item.title,
            Modifier.weight(1f),
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = if (finished) 0.6f else 1.0f),
            textDecoration = if (finished) TextDecoration.LineThrough else null,
            style = MaterialTheme.typography.bodyMedium,
        )
    }
}

@Composable
fun Checklist(item: Checklist2, onAction: (ChecklistItem2, TaskStatus) -> Unit, modifier: Modifier = Modifier) {
    // sortedBy is stable, so items with equal order keep their list order before sortItems is
    // applied. The preference is read each time this body runs.
    val sorted = ChecklistItemUtils.sortItems(
        item.items.sortedBy { it.order },
        SettingsPreferences.getInstance().isMoveCompletedChecklistItemsToBottom()
    )
    Column(modifier) {
        Text(
            stringResource(StringRes.checklistTitle),
            Modifier.padding(bottom = itemSpacing),
            color = MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.titleMedium,
        )
        // Rows appear below the heading in exactly the order sortItems returns.
        for (checklistItem in sorted) {
            // Each row keeps the same callback instance until the item or onAction changes.
            val onStatusChange = remember(checklistItem, onAction) { { newStatus: TaskStatus -> onAction(checklistItem, newStatus) } }
            ChecklistItem(checklistItem, onStatusChange)
        }
    }
}
