package export.filter

/**
 * Which items an export keeps by kind: every item, tasks only or notes only.
 */
enum class NoteType {
    ALL,
    TASK,
    NOTE
}
