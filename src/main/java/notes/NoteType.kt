package notes

/**
 * A log (a note of something done) or a task (something to do).
 */
enum class NoteType {
    LOG,
    TASK
}
