package app.checklist

/**
 * How a checklist is copied: every item, or only the items not yet done.
 */
enum class SyncMode {
    COPY_ALL,
    COPY_ONLY_INCOMPLETE
}
