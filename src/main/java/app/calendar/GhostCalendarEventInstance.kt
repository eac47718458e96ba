/*
 * Event-like record tied to a group id, without calendar, colour or visibility fields.
 */
package app.calendar

import java.time.ZonedDateTime

data class GhostCalendarEventInstance(
    val id: Long,
    val groupId: String,
    val title: String,
    val description: String,
    val start: ZonedDateTime,
    val end: ZonedDateTime
)
