/*
 * Immutable top app bar settings; defaults give an empty literal title, no subtitle, icons or
 * actions, and zero elevation.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.toolbar.AppBarOption
import app.ui.UiText

data class ReflogTopAppBarState(
    val title: UiText = UiText.TextStr(""),
    val subtitle: UiText? = null,
    val titleIcon: Int? = null,
    val navigationIcon: Int? = null,
    val actions: List<AppBarAction> = emptyList(),
    val elevation: Dp = 0.dp,
)

/** The top app bar settings under the name the list screens use. */
typealias TopAppBarState = ReflogTopAppBarState

/** The toolbar options of a fragment as the actions of a Compose [TopAppBar]; the bar's tint is used. */
fun List<AppBarOption>.toAppBarActions(): List<AppBarAction> =
    map { AppBarAction(it.id, it.icon, it.title) }
