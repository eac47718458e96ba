/*
 * Reduces a PriorityAction to a new state by passing the current state and the action's priority
 * to the injected map.
 */
package app.priority.ui

import priority.Priority

class ActionDispatcher(
    private val map: (state: Any?, action: Priority) -> Any
) {

    fun dispatch(state: Any?, action: PriorityAction): Any {
        return when(action) {
            is PriorityAction.UpdatePriority -> {
                return map(state, action.priority)
            }
        }
    }

}
