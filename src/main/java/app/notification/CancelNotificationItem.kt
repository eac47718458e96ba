/*
 * Identifies a notification by its id, optional tag and item id.
 */
package app.notification

data class CancelNotificationItem(
    val id: Int,
    val tag: String?,
    val itemId: String?
)
