package app.notification

/**
 * channel has no default, so every option must name its channel.
 */
data class NotificationSettingOption(
    val pinned: Boolean = false,
    val done: Boolean = false,
    val fullScreen: Boolean = false,
    val sound: GestureHandle? = null,
    val channel: String
)
