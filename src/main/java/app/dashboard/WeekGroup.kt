/*
 * Immutable record of a group's id, name, color value, minute count and kind.
 */
package app.dashboard

data class WeekGroup(
    val id: String,
    val name: String,
    val color: Long,
    val minutes: Int,
    val kind: GroupKind
)
