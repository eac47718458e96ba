package h8

/**
 * Today's task counts: tasks due today, those of them still unfinished, unplanned tasks, and
 * unfinished tasks from before today.
 */
data class TaskStats(val tasks: Int, val planned: Int, val unplanned: Int, val previous: Int)
