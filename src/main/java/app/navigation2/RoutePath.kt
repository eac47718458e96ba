package app.navigation2

/**
 * The keys under which routes save themselves in a bundled history (RouteEntry keys); pathHandlers
 * rebuilds each entry with the reader registered under the same key.
 */
enum class RoutePath(private val key: String) {
    NOTE_PATH("note"),
    REMINDER_PATH("reminder"),
    UNPLANNED_TASKS_PATH("unplanned_tasks"),
    UNPLANNED_NOTES_PATH("unplanned_notes"),
    BOARD_PATH("board");

    fun path(): String = key
}
