/*
 * Renders a checklist as a titled column of rows, each with a status toggle and the item title.
 * ChecklistView orders and filters the items, then forwards each row's status change to the caller
 * along with that row's item. ChecklistItem fades and decorates the title when the status counts
 * as active or locked.
 */
package com.obnelor.reflog.compose.components

import com.obnelor.reflog.R
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.h
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.u
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.obnelor.reflog.AppStrings
import com.obnelor.reflog.core.preferences.SettingsPreferences

import checklists.DomainChecklist
import checklists.DomainChecklistItem
import checklists.filterItems

import notes.ItemStatus
import status.StatusHelper

private val spacingSmall = 8.dp
/**
 * Used as the status toggle size, larger than the 8 dp row padding and gap.
 */
private val spacingLarge = 20.dp

@Composable
fun ChecklistView(checklist: DomainChecklist, onItemStatusChange: (DomainChecklistItem, ItemStatus) -> Unit, modifier: Modifier = Modifier) {
    // Sorting happens before filtering, so the kept items stay in order; the settings config is
    // read again on every recomposition.
    val items = checklist.items.sortedBy { it.order }.filterItems(SettingsPreferences.getInstance().getConfig())
    Column(modifier = modifier) {
        Text(text = stringResource(R.string.checklist_title),
                modifier = Modifier.padding(bottom = spacingSmall),
                color = MaterialTheme.colorScheme.V(),
                style = MaterialTheme.typography.o())
        // Each lambda captures its own item, so the caller learns which row changed.
        items.forEach { item ->
            ChecklistItem(item, onStatusChange = { newStatus ->
                onItemStatusChange(item, newStatus)
            })
        }
    }
}

@Composable
private fun ChecklistItem(item: DomainChecklistItem, onStatusChange: (ItemStatus) -> Unit, modifier: Modifier = Modifier) {
    val isDimmed = StatusHelper.isActive(item.status)
    val isStrikeThrough = StatusHelper.isLocked(item.status)
    Row(modifier = modifier.h().padding(vertical = spacingSmall), verticalAlignment = Alignment.i()) {
        StatusToggle(status = item.status, onStatusChange = onStatusChange, size = spacingLarge)
        Spacer(modifier = Modifier.u(spacingSmall))
        // Weight 1f gives the title the row width left after the toggle and the gap; active or
        // locked items drop to 60% alpha.
        Text(text = item.title,
                modifier = Modifier.weight(1f),
                color = MaterialTheme.colorScheme.V().copy(alpha = if (isDimmed || isStrikeThrough) 0.6f else 1f),
                textDecoration = if (isDimmed || isStrikeThrough) TextDecoration.b() else null,
                style = MaterialTheme.typography.c())
    }
}
