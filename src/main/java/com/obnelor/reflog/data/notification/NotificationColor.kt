/*
 * Reads the saved theme from settings, resolves it against this context and returns that theme's
 * accent color as a color int.
 */
package com.obnelor.reflog.data.notification

import android.content.Context
import androidx.core.content.ContextCompat
import com.obnelor.reflog.core.preferences.SettingsPreferences
import themes.resolve

fun Context.getNotificationColor(): Int {
    val preferences = SettingsPreferences(this)

    val theme = resolve(preferences.getTheme(), this)

    return ContextCompat.getColor(this, theme.accentColor(this))
}
