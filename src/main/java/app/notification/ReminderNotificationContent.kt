/*
 * Plain value holding the four text parts of a reminder notification.
 */
package app.notification

data class ReminderNotificationContent(
    val title: String,
    val context: String?,
    val body: String?,
    val group: String?
)
