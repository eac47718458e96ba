package com.obnelor.reflog.compose.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.ui.graphics.Color

/** An action of the [TopAppBar]: [id] is passed to its onActionClick; a null [tint] takes the bar's. */
data class AppBarAction(
    val id: String,
    @DrawableRes val icon: Int,
    @StringRes val contentDescription: Int,
    val tint: Color? = null,
)
