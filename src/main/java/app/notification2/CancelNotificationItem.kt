/*
 * Holds an int id, an optional tag and an optional item id together.
 */
package app.notification2

internal data class CancelNotificationItem(
    val id: Int,
    val tag: String?,
    val itemId: String?,
)
