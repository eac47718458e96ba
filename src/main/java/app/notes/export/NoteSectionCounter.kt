/*
 * Ranks notes within one section by their stored order value.
 */
package app.notes.export

import app.tasks.Note2

// Maps each note id to its 1-based rank by section order, ties kept in list order.
fun countBySection(notes: List<Note2>, source: NoteSection): Map<String, Int> {
    // Notes with no order value for the section are left out of the map; e.g. orders 2.0, 1.0, 2.0
    // give ranks 2, 1, 3. If ids repeat, toMap keeps the later rank.
    val entries = notes.withIndex()
        .mapNotNull { (index, note) ->
            sortValue(source, note)?.let { Triple(note.id, it, index) }
        }
        .sortedWith(compareBy({ it.second }, { it.third }))

    return entries.mapIndexed { index, entry -> entry.first to index + 1 }.toMap()
}

/**
 * The project list uses the project reference's order; unplanned uses the note's own unplanned
 * order.
 */
private fun sortValue(source: NoteSection, note: Note2): Float? = when (source) {
    NoteSection.PROJECT_LIST -> note.list?.order
    NoteSection.UNPLANNED -> note.unplannedOrder
}
