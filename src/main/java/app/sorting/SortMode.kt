package app.sorting

/**
 * How the notes of a board list are ordered. [value] is the code stored in board_list.sort_order;
 * sortModeFromDb reads it back.
 */
enum class SortMode(val value: Int) {
    CREATED_DESC(0),
    CREATED_ASC(1),
    PRIORITY_DESC(2),
    PRIORITY_ASC(3),
    MANUAL(4),
    ALPHABET_ASC(5),
    ALPHABET_DESC(6),
    DUE_DATE_ASC(7),
    DUE_DATE_DESC(8)
}
