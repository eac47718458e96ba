package com.obnelor.reflog.features.settings.themes

import android.app.Activity

import com.obnelor.reflog.StringIds
import app.theme.ThemeLabelFormatter

object ThemeHelper {
    /**
     * Call before the activity inflates its views; a theme set afterwards does not apply.
     */
    fun applyTheme(activity: Activity) {
        if (ThemeLabelFormatter.isDarkTheme(activity)) {
            activity.setTheme(StringIds.AppDark)
        } else {
            activity.setTheme(StringIds.App)
        }
    }
}
