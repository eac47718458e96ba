package app.reminders.status

/**
 * Resolved text and visual treatment for a reminder's status.
 */
data class StatusLabel(val text: LabelText, val style: LabelStyle)
