package app.notification2

/**
 * Payload for snoozing a notification item.
 */
internal data class NotificationSnoozeAction(
    val itemId: String,
    val itemKey: String,
    val entityType: String,
    val entityId: String,
)
