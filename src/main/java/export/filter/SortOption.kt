package export.filter

/**
 * The order of the exported rows.
 */
enum class SortOption {
    CHRONOLOGICAL,
    GROUPED_BY_PROJECT,
    PRIORITY
}
