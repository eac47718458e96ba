package com.obnelor.reflog.features.settings.themes

import android.content.Context
import android.view.ContextThemeWrapper
import app.theme.ColorPalette
import app.theme.FeatureItem
import app.theme.ThemeLabelFormatter

object PaletteFactory {
    /**
     * Create a palette for the given theme without changing the global theme.
     * Uses ContextThemeWrapper to resolve theme attributes temporarily.
     */
    fun createPalette(context: Context, appTheme: FeatureItem): ColorPalette {
        // The wrapper's theme is separate from the context's, so resolving attributes here leaves
        // the activity theme untouched. Nothing is cached; every call builds a new palette.
        val themedContext = ContextThemeWrapper(context, appTheme.styleRes)
        val theme = themedContext.theme

        return ColorPalette(
            themeResId = appTheme.styleRes,
            theme = theme,
            isNight = ThemeLabelFormatter.isDark(theme)
        )
    }
}
