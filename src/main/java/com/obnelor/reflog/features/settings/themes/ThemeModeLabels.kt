package com.obnelor.reflog.features.settings.themes

import app.theme.ThemeMode
import com.obnelor.reflog.R

/** The title of a theme mode's option card (its summary is ThemeOptions.getSummaryRes). */
val ThemeMode.label: Int
    get() = when (this) {
        ThemeMode.SINGLE -> R.string.theme_mode_single
        ThemeMode.SYSTEM_DAY_NIGHT -> R.string.theme_mode_system_day_night
        ThemeMode.TIME_DAY_NIGHT -> R.string.theme_mode_time_day_night
        ThemeMode.MATERIAL_YOU -> R.string.theme_mode_material_you
    }
