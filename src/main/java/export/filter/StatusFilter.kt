package export.filter

/**
 * Which tasks an export keeps by completion: every one, the open ones or the completed ones.
 */
enum class StatusFilter {
    ALL,
    OPEN,
    COMPLETED
}
