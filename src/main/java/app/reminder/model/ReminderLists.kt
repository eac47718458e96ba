/*
 * Immutable list helpers for reminders: each returns a new list or reminder and leaves the
 * receiver unchanged, so callers must keep the result. Items are matched by id. createReminder
 * builds a blank, disabled draft.
 */
package app.reminder.model

import app.tags.MiniTag as Tag2
import app.tags.removeTag
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZonedDateTime
import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata

/**
 * Replaces the first reminder with the same id in place, keeping its position; otherwise appends.
 */
fun List<Reminder2>.upsert(reminder: Reminder2): List<Reminder2> {
    var index = -1
    forEachIndexed { idx, it ->
        if (index == -1 && it.id == reminder.id) {
            index = idx
            // This only skips to the next element; the index == -1 guard keeps the first match.
            return@forEachIndexed
        }
    }

    if (index == -1) {
        return this + reminder
    }

    val list = this.toMutableList()
    list[index] = reminder
    return list
}

fun List<Reminder2>.removeById(id: String): List<Reminder2> {
    // Drops every reminder with that id, duplicates included.
    return filter { it.id != id }
}

fun List<Reminder2>.removeTagFromAll(tagId: String): List<Reminder2> {
    // Reminders without the tag are returned as the same instances.
    return map {
        if (it.tags.any { t -> t.id == tagId }) {
            it.removeTag(tagId)
        } else {
            it
        }
    }
}

fun Reminder2.removeTag(tagId: String): Reminder2 {
    return copy(
            tags = tags.filter { it.id != tagId }.toSet()
    )
}

fun List<Reminder2>.addTagToAll(tag: Tag2): List<Reminder2> {
    return map { it.addTag(tag) }
}

// Only reminders that already hold a tag with the same id are updated.
fun Reminder2.addTag(tag: Tag2): Reminder2 {
    // A reminder with no tags is returned unchanged.
    if (tags.isEmpty()) {
        return this
    }

    if (tags.any { it.id == tag.id }) {
        return copy(tags = tags.removeTag(tag))
    }

    return this
}

/**
 * LocalTime.ofSecondOfDay throws outside 0..86399; 3600 gives 01:00.
 */
fun createReminder(
        secondsOfDay: Int,
        repeatMode: RepeatMode = RepeatMode.DAILY,
        startTime: LocalDate = LocalDate.now()
): Reminder2 {
    // Id is empty and enabled is false, so evaluate reports "reminder is disabled" until it is
    // enabled.
    return Reminder2(
            id = "",
            title = "",
            description = "",
            repeatMode = repeatMode,
            secondsOfDay = LocalTime.ofSecondOfDay(secondsOfDay.toLong()),
            metadata = RepetitionMetadata.createDefault(),
            tags = emptySet(),
            enabled = false,
            startDate = startTime,
            endTimestamp = null,
            createdAt = ZonedDateTime.now(),
            updatedAt = ZonedDateTime.now(),
            createNoteWhenDone = true,
            deleted = false,
            showInTimeline = true,
            skipSync = false
    )
}
