package icons

import app.priority.priorityLabelRes
import priority.Priority

/**
 * What the priority icon of a task row says: [iconFor] gives the string that describes the icon
 * drawn for a priority.
 */
object PriorityIcons {
    fun iconFor(priority: Priority): Int = priority.priorityLabelRes()
}
