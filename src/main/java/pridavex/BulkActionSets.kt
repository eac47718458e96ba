/*
 * Builds the lists of bulk actions offered for a selection. Each list is a shared base of five
 * actions plus some status actions, merged as sets so an action appears once. Every list is then
 * sorted by action id. The order matters because BulkActionsBar shows the first three as icons and
 * the rest in a sheet.
 */
package pridavex

import notes.ItemStatus as TaskStatus
import java.util.Comparator

object BulkActionSets {

    /**
     * These five actions are in every list this object returns.
     */
    private fun commonActions() = setOf(
            TaskAction.CHANGE_DATE,
            TaskAction.MOVE_BOARD,
            TaskAction.DELETE,
            TaskAction.CHANGE_PRIORITY,
            TaskAction.DUPLICATE
    )

    /**
     * This set shares no action with commonActions, so together they give ten distinct actions.
     */
    private fun statusActions() = setOf(
            TaskAction.MARK_AS_DONE,
            TaskAction.MARK_AS_CANCELLED,
            TaskAction.CHANGE_TO_TASK,
            TaskAction.CHANGE_TO_NOTE,
            TaskAction.PIN_TO_NOTIFICATION
    )

    /**
     * Sorting by id keeps the order of the bar's icons fixed, whatever order the sets were merged
     * in.
     */
    private fun sortActions(list: Collection<TaskAction>): List<TaskAction> {
        return list.sortedWith(BulkActionComparator())
    }

    /**
     * Returns all ten actions, the same list as defaultActions.
     */
    fun allActions(): List<TaskAction> {
        val all = commonActions().plus(statusActions())
        return sortActions(all)
    }

    /**
     * Returns six actions: the five common ones plus CHANGE_TO_NOTE.
     */
    fun taskActions(): List<TaskAction> {
        val actions = commonActions().plus(
                setOf(
                        TaskAction.CHANGE_TO_NOTE
                )
        )

        return sortActions(actions)
    }

    /**
     * Returns nine actions: every status action except CHANGE_TO_TASK.
     */
    fun noteActions(): List<TaskAction> {
        val actions = commonActions()
                .plus(statusActions())
                .minus(TaskAction.CHANGE_TO_TASK)

        return sortActions(actions)
    }

    /**
     * CHANGE_PRIORITY is already common, so the set union drops the duplicate and this returns six
     * actions, not seven.
     */
    fun priorityAndPinActions(): List<TaskAction> {
        val actions = commonActions()
                .plus(
                        setOf(
                                TaskAction.CHANGE_PRIORITY,
                                TaskAction.PIN_TO_NOTIFICATION
                        )
                )

        return sortActions(actions)
    }

    fun defaultActions(): List<TaskAction> {
        val actions = commonActions()
                .plus(statusActions())

        return sortActions(actions)
    }

    /**
     * Returns seven actions: the common five plus CHANGE_TO_TASK and PIN_TO_NOTIFICATION.
     */
    fun noteSelectionActions(): List<TaskAction> {
        val actions = commonActions()
                .plus(
                        setOf(
                                TaskAction.CHANGE_TO_TASK,
                                TaskAction.PIN_TO_NOTIFICATION
                        )
                )

        return sortActions(actions)
    }

    fun actionsForStatus(activeStatus: TaskStatus): List<TaskAction> {
        // The when has no else branch, so it must cover every TaskStatus value; a new status value
        // would stop this from compiling until a branch is added for it.
        return when(activeStatus) {
            // PENDING gets the same nine actions as noteActions.
            TaskStatus.PENDING -> {
                val actions = commonActions()
                        .plus(statusActions())
                        .minus(TaskAction.CHANGE_TO_TASK)

                sortActions(actions)
            }

            // DONE can still be cancelled but not marked done again, which gives seven actions.
            TaskStatus.DONE -> {
                val actions = commonActions()
                        .plus(
                                setOf(
                                        TaskAction.CHANGE_TO_NOTE,
                                        TaskAction.MARK_AS_CANCELLED
                                )
                        )

                sortActions(actions)
            }

            // CANCELLED mirrors DONE: it can be marked done but not cancelled again.
            TaskStatus.CANCELLED -> {
                val actions = commonActions()
                        .plus(
                                setOf(
                                        TaskAction.CHANGE_TO_NOTE,
                                        TaskAction.MARK_AS_DONE
                                )
                        )

                sortActions(actions)
            }
        }
    }

    /**
     * Orders by id with compareValues, so equal ids compare as equal and sortedWith keeps their
     * merge order.
     */
    class BulkActionComparator : Comparator<TaskAction> {
        override fun compare(o1: TaskAction, o2: TaskAction): Int {
            return compareValues(o1.id, o2.id)
        }
    }

}
