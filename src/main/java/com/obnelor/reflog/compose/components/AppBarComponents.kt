/*
 * Builds the app's themed top bar on top of the Material 3 TopAppBar: a one-line title with an
 * optional leading icon and subtitle, an optional navigation button, and a row of actions. Colours
 * for the title, icons and background are all taken from a single appColors() lookup, so the whole
 * bar follows the current app theme. Actions arrive as a list of AppBarAction, and every click,
 * whether on an icon or an overflow menu entry, is reported through one onActionClick callback
 * with the action's id. resolveText turns UiText into a string using the current Context, and
 * ActionItem draws a single icon action.
 */
package com.obnelor.reflog.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.obnelor.reflog.R
import app.theme.currentColors as appColors
import app.ui.UiText
import app.ui.resolveString

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TopAppBar(
    title: UiText,
    modifier: Modifier = Modifier,
    subtitle: UiText? = null,
    @DrawableRes titleIconRes: Int? = null,
    @DrawableRes navigationIconRes: Int? = null,
    navigationOnClick: () -> Unit = {},
    actions: List<AppBarAction> = emptyList(),
    onActionClick: (String) -> Unit = {},
    elevation: Dp = 0.dp
) {
    // Read once per composition and shared by the title, navigation and action slots, so all of
    // them change together when the theme changes.
    val colors = appColors()
    androidx.compose.material3.TopAppBar(
        title = {
            Row(
                modifier = Modifier.widthIn(max = 280.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative, so it has no content description, and the 8dp gap after
                // it is only added when the icon is present.
                if (titleIconRes != null) {
                    Icon(
                        painterResource(titleIconRes),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp),
                        tint = colors.topBarContent
                    )
                    Spacer(Modifier.size(8.dp))
                }
                Column {
                    Text(
                        text = resolveText(title),
                        color = colors.topBarContent,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium
                    )
                    // With no subtitle the column holds only the title line.
                    if (subtitle != null) {
                        Text(
                            text = resolveText(subtitle),
                            color = colors.topBarContent,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall
                        )
                    }
                }
            }
        },
        modifier = modifier,
        navigationIcon = {
            if (navigationIconRes != null) {
                // When navigationIconRes is null the navigation slot stays empty, and
                // navigationOnClick is never called.
                IconButton(onClick = navigationOnClick) {
                    Icon(
                        painterResource(navigationIconRes),
                        contentDescription = stringResource(R.string.navigate_back),
                        tint = colors.topBarContent
                    )
                }
            }
        },
        actions = {
            // The first three actions are shown as icons, the rest go into the overflow menu
            val visibleActions = actions.take(3)
            val overflowActions = actions.drop(3)

            // Render primary actions
            visibleActions.forEach { action ->
                ActionItem(action, colors.topBarContent, onClick = { onActionClick(action.id) })
            }

            if (overflowActions.isNotEmpty()) {
                // With five actions, three become icons and two go here; with three or fewer, this
                // block and its state are skipped entirely. rememberSaveable keeps the open or
                // closed state across configuration changes such as rotation.
                var showMenu by rememberSaveable { mutableStateOf(false) }

                // Overflow menu
                IconButton(onClick = { showMenu = true }) {
                    Icon(
                        imageVector = Icons.Default.MoreVert,
                        contentDescription = stringResource(R.string.more_options),
                        tint = colors.topBarContent
                    )
                }

                // Opened by the More button above; tapping outside calls onDismissRequest, which
                // resets showMenu so the menu can be opened again.
                DropdownMenu(
                    expanded = showMenu,
                    onDismissRequest = { showMenu = false },
                    containerColor = MaterialTheme.colorScheme.surface
                ) {
                    // Overflow entries show no icon and use the action's content description
                    // string as their visible label. The menu is closed before the id is passed
                    // on.
                    overflowActions.forEach { action ->
                        DropdownMenuItem(
                            text = { Text(text = stringResource(action.contentDescription)) },
                            onClick = {
                                showMenu = false
                                onActionClick(action.id)
                            }
                        )
                    }
                }
            }
        },
        colors = TopAppBarDefaults.topAppBarColors(
            containerColor = colors.topBarBackground,
            navigationIconContentColor = colors.topBarContent,
            titleContentColor = colors.topBarContent,
            actionIconContentColor = colors.topBarContent,
        )
    )
}

@Composable
private fun resolveText(text: UiText): String {
    // Marked composable only because it reads LocalContext, which can only be read during
    // composition.
    return LocalContext.current.resolveString(text)
}

@Composable
private fun ActionItem(action: AppBarAction, defaultTint: Color, onClick: () -> Unit) {
    // Uses the action's own tint when it has one, and otherwise the top bar content colour passed
    // in as defaultTint.
    IconButton(onClick = onClick) {
        Icon(
            painter = painterResource(action.icon),
            contentDescription = stringResource(action.contentDescription),
            tint = action.tint ?: defaultTint
        )
    }
}
