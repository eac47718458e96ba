/*
 * Holds the notification parts that NotificationFormatter maps onto slots.
 */
package app.reminder2

internal data class ReminderNotificationContent(
    val title: String,
    val context: String?,
    val body: String?,
    val group: String?
)
