/*
 * Walks every row of the Settings tab's More page and of the Settings screen it opens, checking
 * that each row opens its expected fragment and that Back returns. `showing` searches all
 * fragments, nested ones included, for a visible instance of a type. `opens` visits the rows in
 * map order: it taps a row, waits for the target screen, presses Back, and waits for the starting
 * screen before moving on. The Settings row itself turns SettingsFragment into the starting screen
 * for the second group of rows. A second test checks that the sign-up screen's own back button
 * returns.
 */
package com.obnelor.reflog.features.user

import android.content.Intent
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import about.AboutFragment
import com.obnelor.reflog.R
import com.obnelor.reflog.features.applock.LockSetupScreen
import com.obnelor.reflog.features.bookmarks.list.BookmarkListFragment
import com.obnelor.reflog.features.calendar.sync.CalendarSyncFragment
import com.obnelor.reflog.features.note.unplanned.UnplannedTasksFragment
import com.obnelor.reflog.features.purchases.PurchasesListFragment
import com.obnelor.reflog.features.reminders.list.LegacyReminderListFragment
import com.obnelor.reflog.features.settings.SettingsFragment
import com.obnelor.reflog.features.settings.notifications.CustomizeNotificationsFragment
import com.obnelor.reflog.features.settings.tabs.CustomizeTabsFragment
import com.obnelor.reflog.features.settings.task.TaskSettingsFragment
import com.obnelor.reflog.features.settings.themes.ThemesFragment
import com.obnelor.reflog.features.statspage.StatsPageFragment
import com.obnelor.reflog.features.tags.select.TagListFragment
import com.obnelor.reflog.features.task.repeating.list.RepeatingTaskListFragment
import com.obnelor.reflog.features.user.register.UserRegisterFragment
import com.obnelor.reflog.testing.allFragments
import com.obnelor.reflog.testing.clickListRow
import com.obnelor.reflog.testing.screen
import com.obnelor.reflog.testing.startOnTab
import com.obnelor.reflog.testing.tap
import com.obnelor.reflog.testing.waitUntil
import com.obnelor.reflog.testing.windowViews
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J34: every row of the Settings tab (the More page and the Settings screen it opens) opens its screen, and Back returns. */
@RunWith(RobolectricTestRunner::class)
class SettingsHubTest {
    /**
     * `isVisible` is true only for a fragment that is added, not hidden, and whose view is
     * attached and visible, so a fragment left in the back stack does not count.
     */
    private fun FragmentActivity.showing(type: Class<out Fragment>) = allFragments().any { type.isInstance(it) && it.isVisible }

    /**
     * The row label doubles as the assertion message, so a failure names the row that broke.
     */
    private fun opens(activity: FragmentActivity, rows: Map<String, Class<out Fragment>>, from: Class<out Fragment>) {
        for ((row, screen) in rows) {
            assertTrue(row, clickListRow(activity, row))
            assertTrue(row, waitUntil { activity.showing(screen) })
            // Goes through the dispatcher, the same path that the system Back takes.
            activity.onBackPressedDispatcher.onBackPressed()
            // Waiting for the starting screen before the next row matters: otherwise
            // `clickListRow` could search the lists of the screen that is still closing.
            assertTrue(row, waitUntil { activity.showing(from) })
        }
    }

    @Test
    fun everyRowOpensItsScreen() {
        val activity = startOnTab("settings").get()
        // `linkedMapOf` keeps the rows in the order written, so they are tapped in that order.
        opens(activity, linkedMapOf(
            "Tags" to TagListFragment::class.java, "Templates" to BookmarkListFragment::class.java,
            "Notes" to UnplannedTasksFragment::class.java, "Repeating tasks" to RepeatingTaskListFragment::class.java,
            "Repeating reminders" to LegacyReminderListFragment::class.java, "Connect your calendar" to CalendarSyncFragment::class.java,
            "How your weeks went" to StatsPageFragment::class.java, "Themes" to ThemesFragment::class.java,
            "Tabs" to CustomizeTabsFragment::class.java), UserPageFragment::class.java)

        // From here on SettingsFragment is the screen that each row must return to.
        assertTrue(clickListRow(activity, "Settings"))
        assertTrue(waitUntil { activity.showing(SettingsFragment::class.java) })
        opens(activity, linkedMapOf(
            "Premium" to PurchasesListFragment::class.java, "Sign up to sync" to UserRegisterFragment::class.java,
            "Appearance" to ThemesFragment::class.java, "Tasks" to TaskSettingsFragment::class.java,
            "Notifications" to CustomizeNotificationsFragment::class.java, "App lock" to LockSetupScreen::class.java,
            "About" to AboutFragment::class.java), SettingsFragment::class.java)

        // Language opens its picker; the support rows hand the page to the device's apps.
        assertTrue(clickListRow(activity, "Language"))
        // The picker is searched through every attached window's views, not just the activity's,
        // because `windowViews` also covers dialogs and sheets.
        assertTrue(windowViews().filterIsInstance<TextView>().any { it.text == "Deutsch (German)" })
        assertTrue(clickListRow(activity, "Help center"))
        // Robolectric records started activities instead of launching them; `nextStartedActivity`
        // takes the recorded one, which here must be a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity?.action)
    }

    @Test
    fun theSignUpScreensBackButtonReturns() {
        val activity = startOnTab("settings").get()
        assertTrue(clickListRow(activity, "Settings"))
        assertTrue(clickListRow(activity, "Sign up to sync"))
        // Uses the screen's own back control (register_back_id) rather than the system Back.
        activity.screen<UserRegisterFragment>().tap(R.id.register_back_id)
        // Both must hold, so a sign-up screen that is still visible under Settings fails the
        // check.
        assertTrue(waitUntil { !activity.showing(UserRegisterFragment::class.java) && activity.showing(SettingsFragment::class.java) })
    }
}
