/*
 * Row model for the compact settings row. When iconTintColor is set, it overrides the
 * highlight-based tint in bindSettingsItemSmall.
 */
package com.obnelor.reflog.features.settings

import android.view.View
import v5.TextResource

data class SettingsItemSmall(
        val icon: Int = 0,
        val title: TextResource,
        val highlight: Boolean = false,
        val bigIcon: Boolean = false,
        val iconTintColor: Int? = null,
        val onClick: (View) -> Unit = {}
)
