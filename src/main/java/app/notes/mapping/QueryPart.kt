package app.notes.mapping

/**
 * A part of a note query: it adds its joins and conditions to the builder.
 */
interface QueryPart {
    fun applyTo(builder: NoteQueryBuilder)
}
