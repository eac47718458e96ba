/*
 * Per-channel preferences where only channel is required, flags default false, sound null.
 */
package app.notification

import app.notification2.AlarmSound

data class NotificationSettingOption(
    val pinned: Boolean = false,
    val done: Boolean = false,
    val fullScreen: Boolean = false,
    val sound: AlarmSound? = null,
    val channel: String
)
