package com.obnelor.reflog.features.settings.notifications

import android.Manifest
import android.app.NotificationManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The quick-add switch of the notification settings is stored and shows or removes the quick-add notification. */
@RunWith(RobolectricTestRunner::class)
class NotificationSettingsTest {

    @Test
    fun quickAddSwitchPostsAndCancelsTheNotification() {
        val context = RuntimeEnvironment.getApplication()
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val manager = context.getSystemService(NotificationManager::class.java)!!
        val viewModel = NotificationsOptionsViewModelFactory().create(NotificationsOptionsViewModel::class.java)

        viewModel.postAction(NotificationsAction.UpdateQuickAdd(true))
        ShadowLooper.idleMainLooper()
        assertEquals(1308, manager.activeNotifications.single { it.tag == "create_task" }.id)

        // a fresh screen reads the stored switch
        val reopened = NotificationsOptionsViewModelFactory().create(NotificationsOptionsViewModel::class.java)
        reopened.postAction(NotificationsAction.Refresh)
        ShadowLooper.idleMainLooper()
        assertTrue(reopened.getValue().quickAddActivated)

        reopened.postAction(NotificationsAction.UpdateQuickAdd(false))
        ShadowLooper.idleMainLooper()
        assertTrue(manager.activeNotifications.none { it.tag == "create_task" })
    }
}
