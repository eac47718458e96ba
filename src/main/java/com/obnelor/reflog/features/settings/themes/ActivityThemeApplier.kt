/*
 * Sets an activity's theme to the dark or light bottom sheet theme, depending on whether dark
 * theme is currently active.
 */
package com.obnelor.reflog.features.settings.themes

import android.app.Activity
import com.obnelor.reflog.BottomSheetTheme
import theme.isDarkThemeActive

object ActivityThemeApplier {

    fun applyTheme(activity: Activity) {
        if (isDarkThemeActive(activity)) {
            activity.setTheme(BottomSheetTheme.DARK)
        } else {
            activity.setTheme(BottomSheetTheme.LIGHT)
        }
    }

}
