package app.notification

/**
 * Tags under which posted notifications are recorded as sent: pinned notes and the two reminder
 * channels.
 */
object NotificationTags {
    fun all(): List<String> = listOf("note", "reminders", "task_reminders")
}
