/*
 * Row model for a full settings row bound by bindSettingsItem. The secondary constructor uses an
 * empty subtitle and turns any non-null tint into the highlight flag; the tint value itself is
 * discarded.
 */
package com.obnelor.reflog.features.settings

import android.view.View
import app.ui.UiText
import v5.TextResource

/**
 * onClick receives the clicked row view. By default it does nothing.
 */
data class SettingsItem(
        val icon: Int = 0,
        val title: TextResource,
        val subtitle: TextResource,
        val showDot: Boolean = false,
        val highlight: Boolean = false,
        val bigIcon: Boolean = false,
        val onClick: (View) -> Unit = {}
) {
    /** A row without a subtitle; a tint (the accent) highlights its icon. */
    constructor(icon: Int, title: TextResource, imageTint: Int? = null, click: (View) -> Unit) :
            this(icon, title, UiText.TextStr(""), highlight = imageTint != null, onClick = click)
}
