/*
 * Actions for priority changes; UpdatePriority carries the chosen priority.
 */
package app.priority.ui

import actions.Action
import priority.Priority

sealed class PriorityAction: Action {
    data class UpdatePriority(val priority: Priority): PriorityAction()
}
