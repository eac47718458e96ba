/*
 * Checks that each fixed AppTheme style, applied through a ContextThemeWrapper, reports dark
 * exactly when its brightness is DARK. Also checks that the day-night theme follows the night
 * qualifier, and that text colors and untinted tag colors contrast with light and dark themes.
 */
package com.obnelor.reflog

import android.view.ContextThemeWrapper
import app.tagcolors.TagColorStyler
import app.theme2.AppTheme
import app.theme2.ThemeBrightness
import app.theme2.isDarkThemeActive
import app.ui.isLightColor
import app.ui.resolveThemeAttr
import androidx.core.content.ContextCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class ColorResTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun themed(theme: AppTheme) = ContextThemeWrapper(app, theme.styleRes)

    @Test
    fun everyFixedThemeReportsItsBrightness() {
        // DAY_NIGHT themes depend on the system night setting, so they are skipped here and tested
        // under a night qualifier below.
        AppTheme.values().filter { it.brightness() != ThemeBrightness.DAY_NIGHT }.forEach {
            // The theme name is the message, so a failure names the theme.
            assertEquals(it.name, it.brightness() == ThemeBrightness.DARK, themed(it).isDarkThemeActive)
        }
    }

    @Test
    @Config(qualifiers = "night")
    fun dayNightThemeFollowsNightMode() {
        // With the "night" qualifier, MATERIAL_YOU resolves as dark.
        assertTrue(themed(AppTheme.MATERIAL_YOU).isDarkThemeActive)
    }

    @Test
    fun themeColorsAndTagFallbackContrastInLightAndDark() {
        val light = themed(AppTheme.LIGHT)
        val dark = themed(AppTheme.DARK)
        // The light theme's text color is dark, and the dark theme's is light.
        assertFalse(light.resolveThemeAttr(ColorRes.textColor).isLightColor())
        assertTrue(dark.resolveThemeAttr(ColorRes.textColor).isLightColor())
        // An untinted tag fills with the theme's fallback and gets readable text on it.
        assertEquals(ContextCompat.getColor(app, ColorRes2.textDark), TagColorStyler(light).styleFor(null).textColor)
        // A null tint gives dark text in the light theme and light text in the dark one.
        assertEquals(ContextCompat.getColor(app, ColorRes2.textLight), TagColorStyler(dark).styleFor(null).textColor)
    }
}
