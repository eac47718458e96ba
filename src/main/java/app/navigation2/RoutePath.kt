package app.navigation2

/**
 * The keys under which routes are saved into an intent's "bundled_history" and read back
 * through pathHandlers.
 */
enum class RoutePath(val path: String) {
    NOTE_PATH("note"),
    REMINDER_PATH("reminder"),
    UNPLANNED_TASKS_PATH("unplanned_tasks"),
    UNPLANNED_NOTES_PATH("unplanned_notes"),
    BOARD_PATH("board");

    fun path(): String = path

    fun value(): String = path
}
