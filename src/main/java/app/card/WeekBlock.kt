/*
 * Places a minute range on the timeline, tied by string to a group.
 */
package app.card

data class WeekBlock(val startMinute: Int, val endMinute: Int, val groupId: String)
