package app.export

import app.tasks.Note2

// Ranks the notes that have an order for [source] by that order and then by
// their original position. Each entry is a (noteId, order, originalIndex)
// triple; the result maps a note id to its 1-based rank.
fun indexByName(
    notes: List<Note2>,
    source: NoteOrderSource
): Map<String, Int> {
    fun sortValue(note: Note2): Float? = when (source) {
        NoteOrderSource.PROJECT_LIST -> note.list?.order
        NoteOrderSource.UNPLANNED -> note.unplannedOrder
    }
    return notes
        .mapIndexedNotNull { i, n ->
            val order = sortValue(n) ?: return@mapIndexedNotNull null
            Triple(n.noteId, order, i)
        }
        .sortedWith(compareBy({ it.second }, { it.third }))
        .mapIndexed { i, triple -> triple.first to i + 1 }
        .toMap()
}
