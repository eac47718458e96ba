package notes

import app.tags.MiniTag
import app.tasks.Note2

/**
 * List edits the timeline makes on its loaded notes. Notes are matched by id, tags by id.
 */

/**
 * A note whose id is already in the list replaces that entry in place; a new one is appended.
 */
fun insertNote(notes: List<Note2>, note: Note2): List<Note2> {
    val index = notes.indexOfFirst { it.id == note.id }
    if (index < 0) {
        return notes + note
    }
    return notes.toMutableList().also { it[index] = note }
}

fun removeIds(notes: List<Note2>, ids: Collection<String>): List<Note2> {
    return notes.filterNot { it.id in ids }
}

/**
 * Drops every note that carries the tag.
 */
fun removeTagged(notes: List<Note2>, tagId: String): List<Note2> {
    return notes.filterNot { note -> note.tags.any { it.id == tagId } }
}

/**
 * Keeps every note but takes the tag off the notes that carry it.
 */
fun stripTag(notes: List<Note2>, tag: MiniTag): List<Note2> {
    return notes.map { note ->
        if (note.tags.any { it.id == tag.id }) note.copy(tags = note.tags.filterNot { it.id == tag.id }.toSet()) else note
    }
}
