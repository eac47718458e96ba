/*
 * Provides list and tag operations on reminders plus a factory for blank ones, all of which return
 * new lists or copies and leave the receiver unmodified.
 */
package app.reminder

import app.repeat.RepeatMode
import app.repeat.RepetitionMetadata
import app.tags.MiniTag
import app.tags.TagUpdates
import xk.f_2
import xk.h_2
import xk.t_2

/**
 * Matches by id: an unknown id appends the reminder at the end, otherwise only the first match is
 * replaced and any later duplicates stay.
 */
fun List<Reminder>.replaceReminder(reminder: Reminder): List<Reminder> {
    val index = this.indexOfFirst { it.id == reminder.id }
    if (index == -1) {
        return this + reminder
    }

    val list = this.toMutableList()
    list[index] = reminder
    return list
}

/**
 * Every reminder built here has an empty id, so unsaved ones all match each other in
 * replaceReminder and removeReminder.
 */
fun createReminder(secondOfDay: Int, repeatMode: RepeatMode = RepeatMode.DAILY, startTime: f_2 = f_2.R()): Reminder {
    return Reminder(
        id = "",
        serverId = null,
        title = "",
        description = "",
        repeatMode = repeatMode,
        secondsOfDay = h_2.H(secondOfDay),
        metadata = RepetitionMetadata.factory.createDefault(),
        tags = emptySet(),
        enabled = false,
        startDate = startTime,
        endTimestamp = null,
        createdAt = t_2.H(),
        updatedAt = t_2.H(),
        createNoteWhenDone = true,
        deleted = false,
        showInTimeline = true,
        skipSync = false,
        syncedAt = null
    )
}

/**
 * Drops every reminder with that id, not only the first.
 */
fun List<Reminder>.removeReminder(id: String): List<Reminder> {
    return this.filter {
        it.id != id
    }
}

fun List<Reminder>.removeTagFromAll(tagId: String): List<Reminder> {
    return this.map { it.removeTagIfExists(tagId) }
}

/**
 * Returns the same instance when no tag has that key, so an absent tag costs no copy.
 */
private fun Reminder.removeTagIfExists(tagId: String): Reminder {
    val contains = this.tags.any { it.key == tagId }
    if (!contains) {
        return this
    }

    return this.removeTag(tagId)
}

fun Reminder.removeTag(tagId: String): Reminder {
    return this.copy(tags = this.tags.filter { it.key != tagId }.toSet())
}

fun List<Reminder>.addTagToAll(tag: MiniTag): List<Reminder> {
    return this.map { it.addTag(tag) }
}

fun Reminder.addTag(tag: MiniTag): Reminder {
    if (this.tags.isEmpty()) {
        return this
    }

    val hasTag = this.tags.any { it.key == tag.key }
    if (!hasTag) {
        return this
    }

    return copy(tags = TagUpdates.removeTag(this.tags, tag))
}
