package app.notes.export

/**
 * The columns of a note export, in the order they are written.
 */
enum class NoteField {
    TITLE,
    TYPE,
    PROJECT,
    TAGS,
    STATUS,
    PRIORITY,
    CREATED,
    COMPLETED,
    DUE,
    NOTES,
    CHECKLIST_PROGRESS
}
