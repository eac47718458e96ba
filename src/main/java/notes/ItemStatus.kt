package notes

/**
 * Where a task stands: still to do, done, or dropped.
 */
enum class ItemStatus {
    PENDING,
    DONE,
    CANCELLED
}
