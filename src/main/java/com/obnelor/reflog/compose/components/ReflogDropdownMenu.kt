package com.obnelor.reflog.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource

/** The app's overflow menu: a Material dropdown shown while [expanded]. */
@Composable
fun ReflogDropdownMenu(
    expanded: Boolean,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismissRequest, modifier = modifier, content = content)
}

/** One row of [ReflogDropdownMenu]: its label and, when given, a leading icon. */
@Composable
fun ReflogDropdownMenuItem(
    text: String,
    onClick: () -> Unit,
    @DrawableRes iconRes: Int? = null
) {
    DropdownMenuItem(
        text = { Text(text) },
        onClick = onClick,
        leadingIcon = iconRes?.let { res -> { Icon(painterResource(res), contentDescription = null) } }
    )
}

/** A thin line between groups of [ReflogDropdownMenuItem]s. */
@Composable
fun ReflogDropdownDivider() {
    HorizontalDivider()
}
