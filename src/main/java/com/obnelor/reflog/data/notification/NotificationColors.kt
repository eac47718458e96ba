/*
 * Looks up the saved app theme, resolves it to a style for this context, and returns that style's
 * accent color for notification tinting.
 */
package com.obnelor.reflog.data.notification

import android.content.Context
import android.view.ContextThemeWrapper
import app.theme.ThemeColors
import app.theme.resolveTheme
import com.obnelor.reflog.core.preferences.SettingsPreferences

fun Context.getNotificationColor(): Int {
    val resolved = SettingsPreferences(this).getAppThemeState().resolveTheme(this)
    return ThemeColors.accentColor(ContextThemeWrapper(this, resolved.styleRes))
}
