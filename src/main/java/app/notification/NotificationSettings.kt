package app.notification

import app.notification2.AlarmSound

/**
 * Stored notification options: per channel (done action, pinned, full screen, sound), the snooze
 * and quick-add switches, and the ids of notifications posted per tag.
 */
interface NotificationSettings {
    fun isDone(channel: String): Boolean
    fun setDone(channel: String, done: Boolean)
    fun isPinned(channel: String): Boolean
    fun setPinned(channel: String, pinned: Boolean)
    fun isFullScreen(channel: String): Boolean
    fun setFullScreen(channel: String, fullScreen: Boolean)
    fun getSound(channel: String): AlarmSound?
    fun setSound(channel: String, sound: AlarmSound?)
    fun isSnoozeActivated(): Boolean
    fun setSnoozeActivated(activated: Boolean)
    fun isQuickAddActivated(): Boolean
    fun setQuickAddActivated(activated: Boolean)
    fun getSentNotificationList(tag: String): List<String>
    fun addSentNotification(tag: String, id: String)
    fun removeSentNotification(tag: String, id: String)
    fun clearSentNotifications(tag: String)
}
