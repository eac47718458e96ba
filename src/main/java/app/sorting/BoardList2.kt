package app.sorting

/**
 * The little of a board list that a note row shows: its id, title and colour.
 */
data class BoardList2(
    val id: String,
    val title: String,
    val color: String?
)
