package com.obnelor.reflog.features.settings.themes

import android.content.Context
import app.theme.ColorPalette
import app.theme.FeatureItem
import app.theme.ThemeResources

object ThemeDataFactory {
    /**
     * Create ThemeResources from a pre-computed palette.
     */
    fun createFromPalette(context: Context, palette: ColorPalette): ThemeResources {
        return ThemeResources(context, palette)
    }

    /**
     * Create ThemeResources for a theme without changing the global theme.
     */
    fun createFromTheme(context: Context, theme: FeatureItem): ThemeResources {
        // Nothing is cached here. Each call builds a new palette through a themed wrapper, then
        // wraps it in ThemeResources.
        val palette = PaletteFactory.createPalette(context, theme)
        return createFromPalette(context, palette)
    }
}
