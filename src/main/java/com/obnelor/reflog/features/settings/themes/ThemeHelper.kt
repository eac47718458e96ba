/*
 * Sets an activity's dark or light style from ThemeLabelFormatter's dark-theme check; setTheme
 * only affects views inflated afterwards, so it must run before the content view is set.
 */
package com.obnelor.reflog.features.settings.themes

import android.app.Activity

import com.obnelor.reflog.R
import app.theme.ThemeLabelFormatter

object ThemeHelper {
    fun applyTheme(activity: Activity) {
        if (ThemeLabelFormatter.isDarkTheme(activity)) {
            activity.setTheme(R.style.Theme_Reflog_Dark)
        } else {
            activity.setTheme(R.style.Theme_Reflog_Light)
        }
    }
}
