package com.obnelor.reflog.data.notification

import android.content.Context
import app.theme.resolveTheme
import com.obnelor.reflog.core.preferences.SettingsPreferences
import compat.ColorCompat

/**
 * Reads the theme setting on every call, so the color follows the current theme.
 */
fun Context.getNotificationColor(): Int {
    val resolved = resolveTheme(SettingsPreferences(this).getThemeState(), this)
    return ColorCompat.getColor(this, resolved.colorRes(this))
}
