/*
 * Immutable top app bar settings; defaults give an empty literal title, no subtitle, icons or
 * actions, and zero elevation.
 */
package com.obnelor.reflog.compose.components

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

data class ReflogTopAppBarState(
    val title: TopAppBarTitle = TopAppBarTitle.Literal(""),
    val subtitle: TopAppBarTitle? = null,
    val titleIcon: Int? = null,
    val navigationIcon: Int? = null,
    val actions: List<TopAppBarAction> = emptyList(),
    val elevation: Dp = 0.dp,
)
