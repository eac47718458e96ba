/*
 * Writes pinned, done, full-screen and sound for this option's channel into NotificationSettings,
 * mirroring ChannelSettingsLoader.load.
 */
package app.notification

fun NotificationSettingOption.apply(notificationSettings: NotificationSettings) {
    notificationSettings.setPinned(channel, pinned)
    notificationSettings.setDone(channel, done)
    notificationSettings.setFullScreen(channel, fullScreen)
    notificationSettings.setSound(channel, sound)
}
