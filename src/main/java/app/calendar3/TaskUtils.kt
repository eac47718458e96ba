package app.calendar3

import app.checklist.ChecklistItem2
import notes.NoteType as ItemType
import app.tasks.Note2
import notes.ItemStatus as TaskStatus
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/**
 * Returns the [LocalDate] on which this task was completed, in [zone],
 * or null when [Note2.completedAt] is absent.
 */
fun Note2.taskDateIn(zone: ZoneId): LocalDate? = completedAt?.toLocalDateIn(zone)

fun ChecklistItem2.isChecklistItemDone(): Boolean =
    !deleted && status == TaskStatus.DONE && completedAt != null

/**
 * Because completedAt is required here, callers may use !! on taskDateIn for tasks that pass this
 * check.
 */
val Note2.isDoneTask: Boolean
    get() = isPlainTask && taskStatus == TaskStatus.DONE && completedAt != null

val Note2.isPlainTask: Boolean
    get() = !deleted && type == ItemType.TASK

/**
 * The same instant can fall on different calendar dates in different zones.
 */
fun ZonedDateTime.toLocalDateIn(zone: ZoneId): LocalDate = withZoneSameInstant(zone).toLocalDate()

/** Parses #RRGGBB or #AARRGGBB hex strings to an AARRGGBB Long (6 digits get full alpha). Returns null on failure. */
internal fun parseHexColor(hex: String?): Long? {
    // The leading # is optional, and a null input returns null.
    val clean = hex?.trim()?.removePrefix("#") ?: return null
    val n = clean.toLongOrNull(16) ?: return null
    return when (clean.length) {
        // For example, "#336699" becomes 0xFF336699.
        6 -> 0xFF000000L or n
        8 -> n
        else -> null
    }
}
