/*
 * Checks how a ThemesState picks the applied AppTheme from its mode, and how it judges night from
 * a clock window. Also checks how stored mode ids and theme groups map to modes and theme lists.
 * The last two tests check colors read from a themed context, and the Compose color scheme built
 * from one, against the theme's own attributes. Robolectric runs the tests, so styles and
 * attributes resolve from the app's real resources. base puts three distinct themes in the single,
 * day and night slots, so each result shows which slot was taken.
 */
package app.theme

import android.view.ContextThemeWrapper
import app.theme2.AppTheme
import app.theme2.ThemeBrightness
import app.theme2.ThemeGroup
import app.theme2.ThemeGroupMapper
import app.theme2.ThemeModeMapper
import app.theme2.ThemesState
import app.theme2.createMaterialColorScheme
import androidx.compose.ui.graphics.toArgb
import com.google.android.material.R.attr as MaterialAttr
import app.utils.ColorUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.LocalTime

@RunWith(RobolectricTestRunner::class)
class ThemeSelectionTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * FOREST, BEACH and SPACE differ, so the returned theme names the slot that was used.
     */
    private val base = ThemesState.defaultState.copy(singleTheme = AppTheme.FOREST, dayTheme = AppTheme.BEACH, nightTheme = AppTheme.SPACE)

    @Test
    fun modeDecidesWhichThemeApplies() {
        assertEquals(AppTheme.FOREST, base.copy(mode = ThemeMode.SINGLE).resolveTheme(context))
        // MATERIAL_YOU mode yields MATERIAL_YOU whatever the three slots hold.
        assertEquals(AppTheme.MATERIAL_YOU, base.copy(mode = ThemeMode.MATERIAL_YOU).resolveTheme(context))
        val timed = base.copy(mode = ThemeMode.TIME_DAY_NIGHT)
        // In TIME_DAY_NIGHT mode, true picks the night slot (SPACE) and false picks the day slot
        // (BEACH).
        assertEquals(AppTheme.SPACE, timed.resolveThemeByFlag(true))
        assertEquals(AppTheme.BEACH, timed.resolveThemeByFlag(false))
    }

    @Test
    fun nightWindowByClock() {
        // Windows are built relative to the current time, so the test holds at whatever hour it
        // runs.
        val now = LocalTime.now()
        // Equal start and end: the whole day is night.
        assertTrue(base.copy(mode = ThemeMode.TIME_DAY_NIGHT, nightTime = now to now).isNightMode(context))
        // A window that starts in an hour, also when it wraps midnight, is not night yet.
        val later = base.copy(mode = ThemeMode.TIME_DAY_NIGHT, nightTime = now.plusHours(1) to now.plusHours(2))
        assertFalse(later.isNightMode(context))
        // Outside the night window, TIME_DAY_NIGHT resolves to the day slot, BEACH.
        assertEquals(AppTheme.BEACH, later.resolveTheme(context))
        // In SINGLE mode, isNightMode reports false.
        assertFalse(base.copy(mode = ThemeMode.SINGLE).isNightMode(context))
    }

    @Test
    fun storedIdsAndGroups() {
        // Stored id 2 maps to TIME_DAY_NIGHT and id 0 maps to SINGLE.
        assertEquals(ThemeMode.TIME_DAY_NIGHT, ThemeModeMapper.toThemeMode(2))
        assertEquals(ThemeMode.SINGLE, ThemeModeMapper.toThemeMode(0))
        // isModeSupported reports MATERIAL_YOU mode as unsupported when called with true.
        assertFalse(ThemeModeMapper.isModeSupported(ThemeMode.MATERIAL_YOU, true))
        // The NIGHT group holds only themes whose brightness is DARK.
        assertTrue(ThemeGroupMapper.filterThemesByGroup(ThemeGroup.NIGHT).all { it.brightness() == ThemeBrightness.DARK })
        assertFalse(AppTheme.MATERIAL_YOU in ThemeGroupMapper.filterThemesByGroup(ThemeGroup.ALL))
        // The ALL group lists every AppTheme but one, and the line above shows that the one left
        // out is MATERIAL_YOU.
        assertEquals(AppTheme.values().size - 1, ThemeGroupMapper.filterThemesByGroup(ThemeGroup.ALL).size)
    }

    @Test
    fun themeColorsComeFromTheAppliedTheme() {
        // Wrapping the application in a theme's style makes attribute lookups resolve against that
        // style.
        val ocean = ContextThemeWrapper(context, AppTheme.OCEAN.styleRes)
        assertEquals(0xFF0277BD.toInt(), ThemeColors.primaryColor(ocean))
        // primaryColor and a direct lookup of the app's accent attribute give the same value in
        // OCEAN.
        assertEquals(0xFF0277BD.toInt(), ColorUtils.resolveColorAttr(ocean, app.resources.AttrIds.accent))
        // The surface is opaque: surfaceColor is set in every app theme.
        assertEquals(0xFF, android.graphics.Color.alpha(ThemeColors.surfaceColor(ocean)))
        val dark = ContextThemeWrapper(context, AppTheme.OCEAN_DARK.styleRes)
        assertEquals(0xFF4FC3F7.toInt(), ThemeColors.primaryColor(dark))
        // The dark variant has its own primary and background values, read from
        // android.R.attr.colorBackground.
        assertEquals(0xFF0D1B24.toInt(), ColorUtils.resolveColorAttr(dark, android.R.attr.colorBackground))
    }

    @Test
    fun composeSchemeTakesEachRoleFromTheTheme() {
        // Both the light and the dark variant are checked, so each role is compared in both
        // brightnesses.
        for (theme in listOf(AppTheme.OCEAN, AppTheme.OCEAN_DARK)) {
            val themed = ContextThemeWrapper(context, theme.styleRes)
            // The argument is true only for the dark variant.
            val scheme = themed.createMaterialColorScheme(theme == AppTheme.OCEAN_DARK)
            // attr reads a color attribute from the themed context as an ARGB int, for comparison
            // with toArgb of each scheme role.
            fun attr(id: Int) = ColorUtils.resolveColorAttr(themed, id)
            assertEquals(attr(MaterialAttr.colorOutline), scheme.outline.toArgb())
            assertEquals(attr(MaterialAttr.colorOutlineVariant), scheme.outlineVariant.toArgb())
            assertEquals(attr(MaterialAttr.colorSurfaceContainerLowest), scheme.surfaceContainerLowest.toArgb())
            assertEquals(attr(MaterialAttr.colorSurfaceContainerLow), scheme.surfaceContainerLow.toArgb())
            assertEquals(attr(MaterialAttr.colorOnSurfaceInverse), scheme.inverseOnSurface.toArgb())
            assertEquals(attr(MaterialAttr.colorPrimaryInverse), scheme.inversePrimary.toArgb())
            assertEquals(attr(MaterialAttr.colorOnPrimaryContainer), scheme.onPrimaryContainer.toArgb())
            assertEquals(attr(MaterialAttr.colorSecondary), scheme.secondary.toArgb())
            assertEquals(attr(MaterialAttr.colorOnSecondary), scheme.onSecondary.toArgb())
            assertEquals(attr(MaterialAttr.colorOnTertiary), scheme.onTertiary.toArgb())
            assertEquals(attr(MaterialAttr.colorError), scheme.error.toArgb())
            assertEquals(attr(MaterialAttr.colorErrorContainer), scheme.errorContainer.toArgb())
            assertEquals(attr(MaterialAttr.colorOnBackground), scheme.onBackground.toArgb())
            // The surface role is compared with ThemeColors.surfaceColor, not with a raw
            // attribute.
            assertEquals(ThemeColors.surfaceColor(themed), scheme.surface.toArgb())
            assertEquals(attr(MaterialAttr.colorOnSurface), scheme.onSurface.toArgb())
            assertEquals(attr(MaterialAttr.colorSurfaceVariant), scheme.surfaceVariant.toArgb())
            assertEquals(attr(MaterialAttr.colorOnSurfaceVariant), scheme.onSurfaceVariant.toArgb())
        }
    }
}
