/*
 * Bundles one channel's notification flags and sound, which default to off and null.
 */
package app.notification2

internal data class NotificationSettingOption(
    val pinned: Boolean = false,
    val done: Boolean = false,
    val fullScreen: Boolean = false,
    val sound: AlarmSound? = null,
    val channel: String,
)
