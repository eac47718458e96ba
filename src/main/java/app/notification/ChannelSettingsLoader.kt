/*
 * Builds a NotificationSettingOption for one channel by reading the pinned, done, full-screen and
 * sound values from NotificationSettings. NotificationSettingsApplier's apply writes the same four
 * fields back.
 */
package app.notification

object ChannelSettingsLoader {
    fun load(
        notificationSettings: NotificationSettings,
        channel: String
    ) = NotificationSettingOption(channel = channel).let {
        it.copy(
            pinned = notificationSettings.isPinned(channel),
            done = notificationSettings.isDone(channel),
            fullScreen = notificationSettings.isFullScreen(channel),
            sound = notificationSettings.getSound(channel)
        )
    }
}
