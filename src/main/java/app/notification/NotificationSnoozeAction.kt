/*
 * Holds the item id and key plus an entity type and id.
 */
package app.notification

data class NotificationSnoozeAction(
    val itemId: String,
    val itemKey: String,
    val entityType: String,
    val entityId: String
)
