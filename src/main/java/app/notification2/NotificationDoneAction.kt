package app.notification2

/**
 * Payload for marking a notification item as done.
 */
internal data class NotificationDoneAction(
    val itemId: String,
    val itemKey: String,
)
