package com.obnelor.reflog.features.settings.themes

import android.graphics.drawable.ColorDrawable
import android.view.ContextThemeWrapper
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import app.theme2.AppTheme
import app.theme2.ThemeMode
import app.theme2.ThemesState
import app.utils.ColorUtils
import com.obnelor.reflog.R
import com.obnelor.reflog.features.board.BoardScreenFragment
import com.obnelor.reflog.features.timeline.TimelineScreenFragment
import com.google.android.material.card.MaterialCardView
import com.obnelor.reflog.core.preferences.SettingsPreferences
import com.obnelor.reflog.widgets.bottomnavigation.BottomNavigationBar
import com.google.android.material.R as MaterialR
import com.obnelor.reflog.testing.clickListRow
import com.obnelor.reflog.testing.clickText
import com.obnelor.reflog.testing.shown
import com.obnelor.reflog.testing.startOnTab
import com.obnelor.reflog.testing.views
import com.obnelor.reflog.testing.waitUntil
import com.obnelor.reflog.testing.windowViews
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J35: a mode change and a free theme apply (the app comes back in them, its bottom bar and page in the theme's colours); a locked theme offers THEMES to a free user and stores nothing. */
@RunWith(RobolectricTestRunner::class)
class ThemesTest {
    private fun onScreen() = ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).single() as FragmentActivity

    private fun stored() = SettingsPreferences.getInstance().getAppThemeState()

    private fun tap(activity: FragmentActivity, id: Int) = views(activity.window.decorView).first { it.id == id }.performClick()

    /** Does [action] and waits for the activity that the theme change recreates, back on the Themes screen. */
    private fun recreatedBy(activity: FragmentActivity, action: () -> Unit): FragmentActivity {
        action()
        assertTrue(waitUntil { onScreen() !== activity && onScreen().shown<ThemesFragment>() != null })
        return onScreen()
    }

    /** Picks [theme] in the theme list of the one-theme row and applies it. */
    private fun apply(activity: FragmentActivity, theme: String) {
        tap(activity, R.id.base_theme_layout)
        assertTrue(waitUntil { activity.shown<ThemeSelectorFragment>() != null })
        assertTrue(clickText(activity, theme))
        tap(activity, R.id.applyButton)
    }

    /** Each test starts from the default theme (the settings store outlives a test). */
    @Before
    fun defaultTheme() = SettingsPreferences.getInstance().saveAppThemeState(ThemesState.defaultState)

    /** The mode card shown checked on the Themes screen. */
    private fun checkedCard(activity: FragmentActivity) = views(activity.window.decorView).filterIsInstance<MaterialCardView>().single { it.isChecked }.tag

    private fun background(activity: FragmentActivity) = ColorUtils.resolveColorAttr(activity, android.R.attr.colorBackground)

    /** A theme picked after the board and the timeline were shown is the one stored, checked and drawn, and after a restart. */
    @Test
    fun themePickedAfterBoardAndTimelineIsKept() {
        val app = startOnTab("settings")
        var activity: FragmentActivity = app.get()
        assertTrue(clickListRow(activity, "Themes"))
        assertTrue(waitUntil { activity.shown<ThemesFragment>() != null })
        activity = recreatedBy(activity) { clickText(activity, "One theme all day") }
        var themed = activity
        activity = recreatedBy(activity) { apply(themed, "Dark") }

        assertTrue(clickText(activity, "Board"))
        assertTrue(waitUntil { activity.shown<BoardScreenFragment>() != null })
        assertTrue(clickText(activity, "Timeline"))
        assertTrue(waitUntil { activity.shown<TimelineScreenFragment>() != null })
        assertTrue(clickText(activity, "Settings"))
        assertTrue(waitUntil { activity.shown<ThemesFragment>() != null })
        themed = activity
        activity = recreatedBy(activity) { apply(themed, "Light") }

        val light = ColorUtils.resolveColorAttr(ContextThemeWrapper(activity, AppTheme.LIGHT.styleRes), android.R.attr.colorBackground)
        assertEquals(ThemeMode.SINGLE, checkedCard(activity))
        assertEquals(light, background(activity))
        app.pause().stop().destroy()
        val restarted = startOnTab("settings")
        activity = restarted.get()
        assertEquals(AppTheme.LIGHT, stored().singleTheme)
        assertEquals(light, background(activity))
        assertTrue(clickListRow(activity, "Themes"))
        assertTrue(waitUntil { activity.shown<ThemesFragment>() != null })
        assertEquals(ThemeMode.SINGLE, checkedCard(activity))
        restarted.pause().stop().destroy()
    }

    @Test
    fun modeAndFreeThemeApplyLockedThemeOffersThemes() {
        var activity: FragmentActivity = startOnTab("settings").get()
        assertTrue(clickListRow(activity, "Themes"))
        assertTrue(waitUntil { activity.shown<ThemesFragment>() != null })

        activity = recreatedBy(activity) { clickText(activity, "Follow the system's day and night") }
        assertEquals(ThemeMode.SYSTEM_DAY_NIGHT, stored().mode)
        clickText(activity, "One theme all day")
        assertEquals(ThemeMode.SINGLE, stored().mode)

        val themed = activity
        activity = recreatedBy(activity) { apply(themed, "Dark") }
        assertEquals(AppTheme.DARK, stored().singleTheme)
        val dark = ContextThemeWrapper(activity, AppTheme.DARK.styleRes)
        assertEquals(ColorUtils.resolveColorAttr(dark, android.R.attr.colorBackground), ColorUtils.resolveColorAttr(activity, android.R.attr.colorBackground))
        // the bottom bar and the page behind the screens take Dark's colours
        val bar = views(activity.window.decorView).filterIsInstance<BottomNavigationBar>().single()
        assertEquals(ColorUtils.resolveColorAttr(dark, MaterialR.attr.colorSurface), (bar.background as ColorDrawable).color)
        val page = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
        assertEquals(ColorUtils.resolveColorAttr(dark, android.R.attr.colorBackground), (page.background as ColorDrawable).color)

        // A locked theme: the THEMES purchase sheet, and the theme stays.
        apply(activity, "Aqua")
        assertTrue(waitUntil { windowViews().filterIsInstance<TextView>().map { it.text.toString() }.containsAll(listOf("Themes", "Upgrade")) })
        assertEquals(AppTheme.DARK, stored().singleTheme)
        assertSame(activity, onScreen())
    }
}
