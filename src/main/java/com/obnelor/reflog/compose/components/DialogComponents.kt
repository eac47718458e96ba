/*
 * Provides shared pieces for menu-style dialogs. contentDialog wraps a Material3 DropdownMenu in a
 * rounded surface with a theme-dependent outline. actionTextButton builds a DropdownMenuItem row,
 * and divider builds a padded HorizontalDivider; both fit the column content that contentDialog
 * passes on. Whether the dialog is open is controlled entirely by the caller's visible flag.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MenuDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import app.ui.isDarkTheme

@Composable
fun contentDialog(
    visible: Boolean,
    onDismissRequest: () -> Unit,
    modifier: androidx.compose.ui.Modifier = androidx.compose.ui.Modifier,
    offset: DpOffset = DpOffset(0.dp, 0.dp),
    content: @Composable ColumnScope.() -> Unit
) {
    val context = LocalContext.current
    // The theme check runs once per Context and is reused across recompositions rather than being
    // evaluated on every pass.
    val dark = remember(context) { context.isDarkTheme() }
    // Only dark theme gets an outline around the menu
    val dialogBorder =
        if (dark) {
            // This draws a 1dp outline in outlineVariant at 60% opacity.
            BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f))
        } else {
            null
        }

    // The menu does not hide itself: on an outside tap it only calls onDismissRequest, and the
    // caller must then set visible to false.
    DropdownMenu(
        expanded = visible,
        onDismissRequest = onDismissRequest,
        modifier = modifier,
        offset = offset,
        shape = RoundedCornerShape(16.dp),
        containerColor = MaterialTheme.colorScheme.surface,
        tonalElevation = 0.dp,
        shadowElevation = 8.dp,
        border = dialogBorder,
        content = content
    )
}

@Composable
fun divider() {
    HorizontalDivider(
        modifier = Modifier.padding(vertical = 4.dp),
        color = MaterialTheme.colorScheme.outlineVariant
    )
}

@Composable
fun actionTextButton(text: String, onClick: () -> Unit, icon: Int? = null) {
    // A null icon gives a null leadingIcon, so the item has no icon slot. Otherwise the drawable
    // resource ID is painted at 18dp as a decorative icon with no content description.
    val leadingIcon: (@Composable () -> Unit)? = icon?.let { iconRes ->
        {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = null,
                modifier = Modifier.size(18.dp)
            )
        }
    }

    DropdownMenuItem(
        text = {
            Text(
                text = text,
                style = MaterialTheme.typography.bodyMedium
            )
        },
        onClick = onClick,
        modifier = Modifier.height(40.dp),
        leadingIcon = leadingIcon,
        colors = MenuDefaults.itemColors(
            textColor = MaterialTheme.colorScheme.onSurface,
            leadingIconColor = MaterialTheme.colorScheme.onSurfaceVariant
        ),
        contentPadding = PaddingValues(start = 12.dp, end = 20.dp)
    )
}
