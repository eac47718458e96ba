package app.notification2

/**
 * Applies this option's values to [notificationSettings] for its channel.
 */
internal fun NotificationSettingOption.applyTo(notificationSettings: NotificationSettings) {
    // Every field is written, so false or null values overwrite stored settings.
    notificationSettings.setPinned(channel, pinned)
    notificationSettings.setDone(channel, done)
    notificationSettings.setFullScreen(channel, fullScreen)
    notificationSettings.setSound(channel, sound)
}
