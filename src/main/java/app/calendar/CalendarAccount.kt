/*
 * Immutable calendar record with separate system and app visibility flags.
 */
package app.calendar

data class CalendarAccount(
    val id: Long,
    val name: String,
    val displayName: String,
    val owner: String,
    val color: String?,
    val systemVisible: Boolean,
    val appVisible: Boolean,
)
