package app.calendar2

import app.checklist.ChecklistItem2
import notes.NoteType as ItemType
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Null while the note has no completion time.
 */
fun Note2.taskDate(zone: ZoneId): LocalDate? = completedAt?.toLocalDay(zone)

fun ChecklistItem2.isChecklistDone(): Boolean =
    !deleted && status == TaskStatus.DONE && completedAt != null

/**
 * Requiring a completion time lets callers use taskDate with a non-null assertion.
 */
fun Note2.isDoneTask(): Boolean =
    isActiveTask() && taskStatus == TaskStatus.DONE && completedAt != null

fun Note2.isActiveTask(): Boolean = !deleted && type == ItemType.TASK

fun ZonedDateTime.toLocalDay(zone: ZoneId): LocalDate = withZoneSameInstant(zone).toLocalDate()

/**
 * Parses a hex color with an optional leading '#'. Six digits are made fully opaque,
 * eight digits are taken as they are, anything else gives null.
 */
fun parseColor(value: String?): Long? {
    val normalized = value?.trim()?.removePrefix("#") ?: return null
    // Example: "#336699" parses to 0x336699.
    val rgb = normalized.toLongOrNull(16) ?: return null
    return when (normalized.length) {
        // Six digits get a full alpha byte, so 0x336699 becomes 0xFF336699.
        6 -> 0xFF000000 or rgb
        8 -> rgb
        else -> null
    }
}
