package notes

import app.tags.MiniTag
import app.tasks.Note2

/**
 * Takes the tag with the given id off every note that carries it; the notes stay.
 */
fun removeTagFromNotes(notes: List<Note2>, tagId: String): List<Note2> {
    return notes.map { note ->
        if (note.tags.any { it.id == tagId }) note.copy(tags = note.tags.filterNot { it.id == tagId }.toSet()) else note
    }
}

/**
 * Replaces the tag of the same id on every note that carries it with the given one (a renamed or
 * recoloured tag).
 */
fun updateTagInNotes(notes: List<Note2>, tag: MiniTag): List<Note2> {
    return notes.map { note ->
        if (note.tags.any { it.id == tag.id }) note.copy(tags = note.tags.map { if (it.id == tag.id) tag else it }.toSet()) else note
    }
}
