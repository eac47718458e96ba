package app.notes.export

/**
 * Where exported notes come from: one project's list, or the unplanned notes.
 */
enum class NoteSection {
    PROJECT_LIST,
    UNPLANNED
}
