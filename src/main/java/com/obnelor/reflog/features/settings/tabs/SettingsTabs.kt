/*
 * Renders the screen for arranging the app's tabs. A scaffold with a top bar and a snackbar wraps
 * a scrolling list, followed by a fixed reset and save/upgrade row. The list holds an info card,
 * the active tabs and the tabs that can still be added. CustomizeTabsScreen is the only public
 * entry: while state is null it shows nothing under the bar, and otherwise it hands the state to
 * TabsList, which builds every row from CustomizeTabsState and turns taps into TabsAction values
 * passed to onAction. No tab list is held here, so a reorder, add, remove, reset or save shows on
 * screen only once the caller supplies a new state.
 */
package com.obnelor.reflog.features.settings.tabs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R
import com.obnelor.reflog.compose.components.SettingsTopBar
import app.ui.UiText
import kotlinx.coroutines.launch
import app.theme.currentColors as appColors

/**
 * Puts the title at the start of the row and, when one is given, the subtitle at the far end. With
 * a null subtitle the title stands alone, since SpaceBetween has only one child to place.
 */
@Composable
private fun SectionHeader(
    title: String,
    subtitle: String?
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = title,
            style = MaterialTheme.typography.labelMedium,
            color = appColors().textSubtle
        )
        if (subtitle != null) {
            Text(
                text = subtitle,
                style = MaterialTheme.typography.labelMedium,
                color = appColors().textSubtle
            )
        }
    }
}

/**
 * One row for an active tab. A locked tab shows only a lock in the trailing area. An unlocked tab
 * gets up, down and remove controls, and a hidden arrow leaves a 48dp gap so later icons stay in
 * their columns. isEnabled decides only whether the up arrow shows, and showMoveButtons only the
 * down arrow.
 */
@Composable
private fun TabRow(
    tab: SettingsTab,
    isEnabled: Boolean,
    showMoveButtons: Boolean,
    onMoveUp: () -> Unit,
    onMoveDown: () -> Unit,
    onRemove: (() -> Unit)?
) {
    val colors = appColors()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 4.dp)
            .height(56.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(tab.iconRes),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = colors.text
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = stringResource(tab.titleRes),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
            color = colors.text
        )

        // Two empty 48dp slots plus the 48dp lock box match the 48dp gaps that unlocked rows leave
        // for hidden arrows, so the lock sits where the remove button would be.
        if (tab.isLocked) {
            Spacer(modifier = Modifier.width(48.dp))
            Spacer(modifier = Modifier.width(48.dp))
            Box(
                modifier = Modifier.size(48.dp),
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    painter = painterResource(R.drawable.ic_lock),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = colors.textSubtle
                )
            }
        } else {
            if (isEnabled) {
                // The up control reuses the down-arrow drawable turned 180 degrees.
                IconButton(onClick = onMoveUp) {
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_down),
                        contentDescription = null,
                        modifier = Modifier
                            .size(20.dp)
                            .rotate(180f),
                        tint = colors.text
                    )
                }
            } else {
                Spacer(modifier = Modifier.width(48.dp))
            }

            if (showMoveButtons) {
                IconButton(onClick = onMoveDown) {
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow_down),
                        contentDescription = null,
                        modifier = Modifier.size(20.dp),
                        tint = colors.text
                    )
                }
            } else {
                Spacer(modifier = Modifier.width(48.dp))
            }

            // The remove button is drawn on every unlocked row; if onRemove is null, a tap does
            // nothing.
            IconButton(onClick = { onRemove?.invoke() }) {
                Icon(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                    tint = appColors().textSubtle
                )
            }
        }
    }
}

/**
 * A row for a tab that can still be added. isPremiumOnly changes only the look: true draws the
 * icon and title in the normal text colour and the plus in the accent colour, while false dims all
 * three. The plus calls onClick either way, so the caller decides what a tap does.
 */
@Composable
private fun TabSummaryRow(
    tab: SettingsTab,
    isPremiumOnly: Boolean,
    onClick: () -> Unit
) {
    val colors = appColors()
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, end = 4.dp)
            .height(56.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            painter = painterResource(tab.iconRes),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
            tint = if (isPremiumOnly) colors.text else colors.textSubtle
        )
        Spacer(modifier = Modifier.width(16.dp))
        Text(
            text = stringResource(tab.titleRes),
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
            color = if (isPremiumOnly) colors.text else colors.textSubtle
        )

        IconButton(onClick = onClick) {
            Icon(
                painter = painterResource(R.drawable.ic_add),
                contentDescription = null,
                modifier = Modifier.size(20.dp),
                tint = if (isPremiumOnly) colors.accent else colors.textSubtle
            )
        }
    }
}

/**
 * Reset is always offered. The second button is Save when hasChanges is true and Upgrade
 * otherwise. TabsList passes state.isPremium as hasChanges, so premium users see Save and others
 * see Upgrade.
 */
@Composable
private fun ResetSaveButtons(
    hasChanges: Boolean,
    onReset: () -> Unit,
    onSave: () -> Unit,
    onUpgrade: () -> Unit
) {
    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        TextButton(onClick = onReset) {
            Text(text = stringResource(R.string.reset))
        }

        if (hasChanges) {
            Button(onClick = onSave) {
                Text(text = stringResource(R.string.save))
            }
        } else {
            FilledTonalButton(
                onClick = onUpgrade,
                colors = ButtonDefaults.filledTonalButtonColors(
                    containerColor = MaterialTheme.colorScheme.primaryContainer,
                    contentColor = MaterialTheme.colorScheme.onPrimaryContainer
                )
            ) {
                Text(text = stringResource(R.string.upgrade))
            }
        }
    }
}

/**
 * While state is null the body is left empty under the top bar. Once state arrives, the list fills
 * the space inside the scaffold's padding, and status-bar insets are the only window insets
 * applied.
 */
@Composable
fun CustomizeTabsScreen(
    state: CustomizeTabsState?,
    onAction: (TabsAction) -> Unit,
    onUpgrade: () -> Unit,
    onBack: () -> Unit
) {
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    // Resolved during composition because stringResource is composable and cannot be called inside
    // the coroutine launched on each bar-full tap.
    val barFullMessage = stringResource(R.string.tabs_bar_full_message)

    Scaffold(
        topBar = {
            SettingsTopBar(
                title = UiText.Resource(R.string.customize_tabs_title),
                navigationIcon = R.drawable.ic_back,
                onBack = onBack
            )
        },
        snackbarHost = { SnackbarHost(hostState = snackbarHostState) },
        containerColor = MaterialTheme.colorScheme.surface,
        contentWindowInsets = WindowInsets.statusBars
    ) { innerPadding ->
        if (state != null) {
            TabsList(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                state = state,
                onAction = onAction,
                onUpgrade = onUpgrade,
                onBarFull = {
                    scope.launch {
                        // showSnackbar is a suspending call, so it runs in a coroutine from the
                        // remembered scope, which is cancelled when this screen leaves
                        // composition.
                        snackbarHostState.showSnackbar(barFullMessage)
                    }
                }
            )
        }
    }
}

/**
 * Explains the tab rules at the top of the list. The body switches between the premium and free
 * wording, and a bold extra line appears only when hasSavedConfig is true.
 */
@Composable
private fun InfoCard(
    isPremium: Boolean,
    hasSavedConfig: Boolean
) {
    val colors = appColors()

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.primaryContainer
        )
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(
                text = stringResource(R.string.tabs_info_title),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = stringResource(if (isPremium) R.string.tabs_info_premium else R.string.tabs_info_free),
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.onPrimaryContainer
            )
            if (hasSavedConfig) {
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = stringResource(R.string.tabs_info_saved),
                    style = MaterialTheme.typography.bodySmall,
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.onPrimaryContainer
                )
            }
        }
    }
}

/**
 * The LazyColumn takes weight(1f) so it fills the height left over after ResetSaveButtons. This
 * keeps Reset and Save or Upgrade on screen while the list scrolls.
 */
@Composable
private fun TabsList(
    modifier: Modifier,
    state: CustomizeTabsState,
    onAction: (TabsAction) -> Unit,
    onUpgrade: () -> Unit,
    onBarFull: () -> Unit
) {
    val colors = appColors()
    val unlockedTabs = state.activeTabsList.filter { !it.isLocked }
    val totalTabs = state.activeTabsList.size
    // Fewer than five active tabs means another can be added. With four active tabs, available
    // rows are drawn in full colour and a tap sends AddTab. With five or more, the full-bar hint
    // appears and a tap only shows the snackbar.
    val isSingleTab = totalTabs < 5

    Column(modifier = modifier) {
        LazyColumn(
            modifier = Modifier.weight(1f),
            contentPadding = PaddingValues(bottom = 16.dp)
        ) {
            item {
                InfoCard(
                    isPremium = state.isPremium,
                    hasSavedConfig = state.hasSavedConfig
                )
            }

            item {
                SectionHeader(
                    title = stringResource(R.string.tabs_active_title),
                    subtitle = stringResource(R.string.tabs_active_count, totalTabs)
                )
            }

            // Keys come from tab.key and share one LazyColumn with the available-tab items below,
            // so a key must not repeat across both lists or LazyColumn throws. Stable keys also
            // let animateItem animate a row when its position changes.
            itemsIndexed(
                items = state.activeTabsList,
                key = { _, tab -> tab.key }
            ) { index, tab ->
                Column(modifier = Modifier.animateItem()) {
                    // The up arrow shows from index 2 onward, and the down arrow until two places
                    // before the end. With six active tabs, indices 0 and 1 have only down, 2 and
                    // 3 have both, and 4 and 5 have only up.
                    val isEnabled = !tab.isLocked && index > 1
                    val showMove = !tab.isLocked && index < state.activeTabsList.size - 2

                    // Reorder positions are sent shifted by one from the list index. At index 3,
                    // up sends ReorderTab(2, 1) and down sends ReorderTab(2, 3). The lambdas
                    // capture the index of the current composition, and a reorder recomposes the
                    // item with its new index.
                    TabRow(
                        tab = tab,
                        isEnabled = isEnabled,
                        showMoveButtons = showMove,
                        onMoveUp = { onAction(TabsAction.ReorderTab(index - 1, index - 2)) },
                        onMoveDown = { onAction(TabsAction.ReorderTab(index - 1, index)) },
                        onRemove = if (tab.isLocked) null else {
                            { onAction(TabsAction.RemoveTab(tab)) }
                        }
                    )
                    HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                }
            }

            // The spacer, the hint and the add rows appear only if some tab is left to add.
            if (state.availableTabsList.isNotEmpty()) {
                item {
                    Spacer(modifier = Modifier.height(16.dp))
                }

                // The hint is shown only when the bar is full, meaning five or more active tabs,
                // which is when tapping an available tab brings up the snackbar instead of adding
                // it.
                if (!isSingleTab) {
                    item {
                        Text(
                            text = stringResource(R.string.tabs_bar_full_hint),
                            style = MaterialTheme.typography.bodyMedium,
                            color = colors.textSubtle,
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp)
                        )
                    }
                }

                for (tab in state.availableTabsList) {
                    // Keyed by tab.key like the active rows, which animateItem needs in order to
                    // animate insertions, removals and moves.
                    item(key = tab.key) {
                        Column(modifier = Modifier.animateItem()) {
                            // With fewer than five active tabs, the tap asks to add this tab.
                            // Otherwise it only triggers the full-bar snackbar and sends no
                            // action.
                            val onTabClick = {
                                if (isSingleTab) {
                                    onAction(TabsAction.AddTab(tab))
                                } else {
                                    onBarFull()
                                }
                            }

                            TabSummaryRow(
                                tab = tab,
                                isPremiumOnly = isSingleTab,
                                onClick = onTabClick
                            )
                            HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant)
                        }
                    }
                }
            }
        }

        // hasChanges receives state.isPremium, so the Save/Upgrade choice follows the premium
        // flag. Reset and Save go out as TabsAction values, while Upgrade calls onUpgrade
        // directly.
        ResetSaveButtons(
            hasChanges = state.isPremium,
            onReset = { onAction(TabsAction.ResetTabs) },
            onSave = { onAction(TabsAction.SaveTabs) },
            onUpgrade = onUpgrade
        )
    }
}
