package app.badge.display

/**
 * The kinds of metadata an item's badge row can show next to its tags.
 */
enum class MetadataType {
    PROGRESS,
    BOARD,
    TIME,
    REMINDER,
    PRIORITY,
    REPEATING_TASK
}
