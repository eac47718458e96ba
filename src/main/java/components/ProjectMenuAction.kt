package components

/**
 * The actions of a board list's menu sheet that the board screen carries out.
 */
enum class ProjectMenuAction {
    DELETE,
    ARCHIVE,
    UNARCHIVE,
    SELECT_MULTIPLE,
    DUPLICATE,
    SHARE_CARD,
    STATS,
    EXPORT_CSV
}
