package com.obnelor.reflog.features.settings.notifications

import android.app.NotificationManager
import android.widget.CompoundButton
import com.obnelor.reflog.R
import com.obnelor.reflog.data.notification.NotificationPreferences
import com.obnelor.reflog.features.settings.SettingsFragment
import com.obnelor.reflog.testing.allowNotifications
import com.obnelor.reflog.testing.clickListRow
import com.obnelor.reflog.testing.context
import com.obnelor.reflog.testing.idle
import com.obnelor.reflog.testing.shown
import com.obnelor.reflog.testing.startOnTab
import com.obnelor.reflog.testing.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J20 from the Settings tab: the Notifications row opens the notification settings, whose
 * quick-add switch is stored and posts or cancels the quick-add notification; while the user has
 * blocked that channel a tap stores nothing.
 */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {

    @Test
    fun quickAddSwitchIsStoredAndPostsOrCancelsTheNotification() {
        allowNotifications()
        val manager = context.getSystemService(NotificationManager::class.java)
        val controller = startOnTab("settings")
        val activity = controller.get()
        assertTrue(clickListRow(activity, "Everything else"))
        assertTrue(waitUntil { activity.shown<SettingsFragment>() != null })
        assertTrue(clickListRow(activity, "Notifications"))
        assertTrue(waitUntil { activity.shown<CustomizeNotificationsFragment>() != null })
        fun tapQuickAdd() {
            activity.shown<CustomizeNotificationsFragment>()!!.requireView().findViewById<CompoundButton>(R.id.create_task_switch).performClick()
            idle()
        }
        fun quickAddPosted() = manager.activeNotifications.any { it.tag == "create_task" }

        tapQuickAdd()
        assertTrue(NotificationPreferences.getInstance().isQuickAddActivated())
        assertEquals(1308, manager.activeNotifications.single { it.tag == "create_task" }.id)

        tapQuickAdd()
        assertFalse(NotificationPreferences.getInstance().isQuickAddActivated())
        assertFalse(quickAddPosted())

        // The user blocked the quick-add channel: the tap leads to the system settings instead.
        manager.getNotificationChannel("create_task").importance = NotificationManager.IMPORTANCE_NONE
        controller.pause().resume()
        tapQuickAdd()
        assertFalse(NotificationPreferences.getInstance().isQuickAddActivated())
        assertFalse(quickAddPosted())
    }
}
