/*
 * Draws the tab customisation screen from a SettingsTabsState and turns button presses into
 * TabsAction values for onAction, while back and upgrade go to their own callbacks. Active and
 * hidden tabs share TabLine, which adds each row's buttons after its icon and title. Move indices
 * count only the non-fixed tabs, so ReorderTab gets positions in that filtered list, not in
 * state.tabs. Without nav bar access, every edit control is left out and Reset is the only action
 * still sent.
 */
package com.obnelor.reflog.features.settings.tabs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R

/**
 * The customize-tabs screen: the bar's tabs in order (movable ones can go up, down or out), the
 * hidden tabs to add, and Reset with Save (or Upgrade, which runs onConfirm, while the nav bar
 * feature is locked).
 */
@Composable
fun SettingsTabsScreen(
    state: SettingsTabsState,
    onAction: (TabsAction) -> Unit,
    onConfirm: () -> Unit,
    onBackClick: () -> Unit
) {
    // Indices of the movable tabs: the bar holds TIMELINE first and MORE last around them.
    val movable = state.tabs.filter { !it.fixed }
    Column(modifier = Modifier.fillMaxSize()) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackClick) {
                Icon(painterResource(R.drawable.ic_back), contentDescription = null)
            }
            Text(text = stringResource(R.string.customize_tabs_title), style = MaterialTheme.typography.titleMedium)
        }
        // weight(1f) gives the list the height left between the header row and the bottom row, so
        // the bottom buttons stay on screen.
        LazyColumn(modifier = Modifier.weight(1f)) {
            item { SectionTitle(stringResource(R.string.tabs_active_title)) }
            // Fixed tabs are not in movable, so indexOf gives them -1, but their buttons are never
            // drawn and that value goes unused.
            itemsIndexed(state.tabs) { _, tab ->
                val index = movable.indexOf(tab)
                TabLine(tab) {
                    if (!tab.fixed && state.hasNavBarAccess) {
                        // With movable tabs A, B and C, pressing up on C sends ReorderTab(2, 1);
                        // the button is disabled at index 0, so a target of -1 is never sent.
                        TextButton(onClick = { onAction(TabsAction.ReorderTab(index, index - 1)) }, enabled = index > 0) {
                            Text("\u2191")
                        }
                        // Disabled on the last movable tab (index 2 of 3 above), so the target
                        // never passes movable.lastIndex.
                        TextButton(onClick = { onAction(TabsAction.ReorderTab(index, index + 1)) }, enabled = index < movable.lastIndex) {
                            Text("\u2193")
                        }
                        IconButton(onClick = { onAction(TabsAction.RemoveTab(tab)) }) {
                            Icon(painterResource(R.drawable.ic_close), contentDescription = null)
                        }
                    }
                }
            }
            // The hidden section and its title appear only when at least one tab is hidden.
            if (state.hiddenTabs.isNotEmpty()) {
                item { SectionTitle(stringResource(R.string.tabs_hidden_title)) }
                itemsIndexed(state.hiddenTabs) { _, tab ->
                    TabLine(tab) {
                        // Without access, hidden rows show only their icon and title.
                        if (state.hasNavBarAccess) {
                            IconButton(onClick = { onAction(TabsAction.AddTab(tab)) }) {
                                Icon(painterResource(R.drawable.ic_add), contentDescription = null)
                            }
                        }
                    }
                }
            }
        }
        Row(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = { onAction(TabsAction.ResetTabs) }) {
                Text(stringResource(R.string.tabs_reset))
            }
            // This empty weighted row takes up the free width, which pushes the Save or Upgrade
            // button to the right end.
            Row(modifier = Modifier.weight(1f)) {}
            // With access, the slot holds Save, enabled only while hasChanges is true; without it,
            // Upgrade is always enabled.
            if (state.hasNavBarAccess) {
                Button(onClick = { onAction(TabsAction.SaveTabs) }, enabled = state.hasChanges) {
                    Text(stringResource(R.string.save))
                }
            } else {
                Button(onClick = onConfirm) {
                    Text(stringResource(R.string.tabs_upgrade))
                }
            }
        }
    }
}

@Composable
private fun SectionTitle(title: String) {
    Text(
        text = title,
        style = MaterialTheme.typography.labelMedium,
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
    )
}

@Composable
private fun TabLine(tab: SettingsTab, actions: @Composable () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 16.dp, end = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painterResource(tab.iconRes), contentDescription = null)
        Text(
            text = stringResource(tab.titleRes),
            modifier = Modifier.weight(1f).padding(start = 16.dp),
            style = MaterialTheme.typography.bodyLarge
        )
        // The actions are drawn after the weighted title, so they sit at the row's end.
        actions()
    }
}
