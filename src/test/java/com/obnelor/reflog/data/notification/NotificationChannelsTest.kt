/*
 * Exercises NotificationChannels and NotificationStatusChecker against Robolectric's
 * NotificationManager shadow, on a plain Application so no channel exists until a test creates
 * them. createChannels makes five channels plus a silent twin for each of the two reminder
 * channels. getStatus is then driven through each reason in turn: missing permission, a blocked or
 * absent channel, enabled, and app-wide disabled.
 */
package com.obnelor.reflog.data.notification

import android.Manifest
import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The channels the app posts on, as ReflogApp.onCreate creates them, and the checks done before posting. */
@RunWith(RobolectricTestRunner::class)
// A plain Application: ReflogApp's start would open the database / create the channels first.
@Config(application = android.app.Application::class)
class NotificationChannelsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = context.getSystemService(NotificationManager::class.java)!!

    @Test
    fun createChannelsMakesEachChannelAndSilentTwinsForReminders() {
        NotificationChannels.createChannels(context)

        // Maps each channel id to its integer importance level from NotificationManager. Both
        // reminder channels and their silent twins are at 5, while the pinned, backup and
        // create-task channels sit lower.
        val importance = manager.notificationChannels.associate { it.id to it.importance }
        assertEquals(
            mapOf("reminders" to 5, "task_reminders" to 5, "pinned_notes" to 1, "backup" to 2, "create_task" to 1,
                "reminders_silent" to 5, "task_reminders_silent" to 5),
            importance
        )
        assertEquals("Reminders", manager.getNotificationChannel("reminders").name)
        assertEquals("Reminders (silent)", manager.getNotificationChannel("reminders_silent").name)
        assertNull(manager.getNotificationChannel("task_reminders_silent").sound)
        // Only reminder channels have a silent twin; any other id, such as pinned_notes, gives
        // null.
        assertEquals("task_reminders_silent", NotificationChannels.getSilentChannelId("task_reminders"))
        assertNull(NotificationChannels.getSilentChannelId("pinned_notes"))
        // reminders at level 5 counts as high importance, and backup at level 2 does not.
        assertTrue(NotificationChannels.isChannelHighImportance(context, "reminders"))
        assertFalse(NotificationChannels.isChannelHighImportance(context, "backup"))
    }

    @Test
    fun statusReportsPermissionThenAppWideThenChannelBlocking() {
        val app = shadowOf(context)
        // With the permission denied, PERMISSION_NOT_GRANTED is reported even though the channel
        // does not exist yet.
        app.denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertEquals(NotificationStatusChecker.BlockStatus.PERMISSION_NOT_GRANTED, NotificationStatusChecker.getStatus(context, "reminders"))

        app.grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // A channel that was never created counts as blocked.
        assertTrue(NotificationChannels.isChannelBlocked(context, "reminders"))
        assertEquals(NotificationStatusChecker.BlockStatus.CHANNEL_BLOCKED, NotificationStatusChecker.getStatus(context, "reminders"))

        NotificationChannels.createChannels(context)
        assertFalse(NotificationChannels.isChannelBlocked(context, "reminders"))
        assertEquals(NotificationStatusChecker.BlockStatus.ENABLED, NotificationStatusChecker.getStatus(context, "reminders"))

        // Channels exist and the permission is granted, so switching off app-wide notifications is
        // the only change, and ALL_BLOCKED comes from that switch alone.
        shadowOf(manager).setNotificationsEnabled(false)
        assertEquals(NotificationStatusChecker.BlockStatus.ALL_BLOCKED, NotificationStatusChecker.getStatus(context, "reminders"))
    }
}
