package app.navigation2

/**
 * The keys under which routes save their state (RouteEntry) and from which pathHandlers rebuilds
 * them; the unplanned ones match the deep link hosts.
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
