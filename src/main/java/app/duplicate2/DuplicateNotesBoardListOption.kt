/*
 * Carries the optional list id used when duplicating notes.
 */
package app.duplicate2

data class DuplicateNotesBoardListOption(
        val listId: String?
)
