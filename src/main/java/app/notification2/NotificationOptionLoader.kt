/*
 * Reads the pinned, done, full-screen and sound settings for one channel into a
 * NotificationSettingOption.
 */
package app.notification2

internal object NotificationOptionLoader {
    /**
     * The default option built first only hands back the channel, so each lookup uses the given
     * channel string.
     */
    fun loadOption(
        notificationSettings: NotificationSettings,
        channel: String,
    ): NotificationSettingOption =
        NotificationSettingOption(channel = channel).let { defaultSetting ->
            NotificationSettingOption(
                pinned = notificationSettings.isPinned(channel = defaultSetting.channel),
                done = notificationSettings.isDone(channel = defaultSetting.channel),
                fullScreen = notificationSettings.isFullScreen(defaultSetting.channel),
                sound = notificationSettings.getSound(defaultSetting.channel),
                channel = channel,
            )
        }
}
