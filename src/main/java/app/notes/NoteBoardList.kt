package app.notes

/**
 * Membership of a note in a board list, with its order in that list.
 */
data class NoteBoardList(
    val listId: String,
    val order: Float
)
