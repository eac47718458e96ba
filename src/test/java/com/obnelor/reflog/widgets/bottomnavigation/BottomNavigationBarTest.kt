/*
 * Checks that BottomNavigationBar reports tab taps to a keyed listener as previous index, current
 * index, item and a reselected flag. Selecting by key must move the selected state between its
 * item views' images.
 */
package com.obnelor.reflog.widgets.bottomnavigation

import android.view.ContextThemeWrapper
import app.menu.MenuItem
import app.menu.MenuItemView
import com.obnelor.reflog.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class BottomNavigationBarTest {
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)

    @Test
    fun tappingATabReportsTheMoveAndKeysSelectTabs() {
        val bar = BottomNavigationBar(context)
        bar.setItems(listOf(
            MenuItem("timeline", R.drawable.ic_nav_timeline, R.string.nav_timeline),
            MenuItem("board", R.drawable.ic_nav_board, R.string.nav_board),
        ), 0)
        val moves = mutableListOf<String>()
        // Each callback is flattened to one string. The first tap on the second tab is expected as
        // 0>1 board false, and the second as 1>1 board true.
        bar.addKeyedListener("test") { previous, current, item, reselected -> moves += "$previous>$current ${item.key} $reselected" }

        bar.getChildAt(1).performClick()
        // The looper runs for 100 ms after each tap, so work the bar posts has run before the next
        // tap and the assertion.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        bar.getChildAt(1).performClick()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        assertEquals(listOf("0>1 board false", "1>1 board true"), moves)

        // Selecting by key goes back to the first item, which is checked on the children's image
        // views.
        bar.selectByKey("timeline")
        assertTrue((bar.getChildAt(0) as MenuItemView).image.isSelected)
        assertFalse((bar.getChildAt(1) as MenuItemView).image.isSelected)
    }
}
