/*
 * Builds the ordered list of bulk actions to offer for a kind of item or an item status. It joins
 * a base set shared by all items with status-related extras. Each getter forms a set, so an action
 * added twice appears once, and sorts it by id through ActionComparator.
 */
package bulk

import notes.ItemStatus
import pridavex.TaskAction as BulkAction

object BulkActionGroups {

    private fun commonActions(): Set<BulkAction> {
        return setOf(
            BulkAction.CHANGE_DATE,
            BulkAction.MOVE_BOARD,
            BulkAction.DELETE,
            BulkAction.CHANGE_PRIORITY,
            BulkAction.DUPLICATE
        )
    }

    private fun statusActions(): Set<BulkAction> {
        return setOf(
            BulkAction.MARK_AS_DONE,
            BulkAction.MARK_AS_CANCELLED,
            BulkAction.CHANGE_TO_TASK,
            BulkAction.CHANGE_TO_NOTE,
            BulkAction.PIN_TO_NOTIFICATION
        )
    }

    private fun sortActions(actions: Collection<BulkAction>): List<BulkAction> {
        return actions.sortedWith(ActionComparator())
    }

    fun getAllActions(): List<BulkAction> {
        return sortActions(commonActions().union(statusActions()))
    }

    fun getActionsForNote(): List<BulkAction> {
        return sortActions(commonActions().union(setOf(BulkAction.CHANGE_TO_TASK)))
    }

    fun getActionsForTask(): List<BulkAction> {
        return sortActions(commonActions().union(statusActions()).minus(setOf(BulkAction.CHANGE_TO_TASK)))
    }

    fun getActionsForPriority(): List<BulkAction> {
        return sortActions(commonActions().union(setOf(BulkAction.CHANGE_PRIORITY, BulkAction.PIN_TO_NOTIFICATION)))
    }

    fun getDefaultActions(): List<BulkAction> {
        return sortActions(commonActions().union(statusActions()))
    }

    fun getActionsForDone(): List<BulkAction> {
        return sortActions(commonActions().union(setOf(BulkAction.CHANGE_TO_TASK, BulkAction.PIN_TO_NOTIFICATION)))
    }

    /**
     * The when is an expression with no else branch, so it covers every ItemStatus. A pending item
     * gets everything except CHANGE_TO_TASK. Done and cancelled items get the common actions,
     * CHANGE_TO_NOTE, and the mark action for the other closed status.
     */
    fun getActionsFor(activeStatus: ItemStatus): List<BulkAction> {
        return when (activeStatus) {
            ItemStatus.PENDING -> sortActions(commonActions().union(statusActions()).minus(setOf(BulkAction.CHANGE_TO_TASK)))
            ItemStatus.DONE -> sortActions(commonActions().union(setOf(BulkAction.CHANGE_TO_NOTE, BulkAction.MARK_AS_CANCELLED)))
            ItemStatus.CANCELLED -> sortActions(commonActions().union(setOf(BulkAction.CHANGE_TO_NOTE, BulkAction.MARK_AS_DONE)))
        }
    }

    /**
     * Sorts by id, lowest first. sortedWith is stable, so actions with equal id keep
     * their order from the set.
     */
    class ActionComparator : Comparator<BulkAction> {
        override fun compare(o1: BulkAction, o2: BulkAction): Int {
            return compareValues(o1.id, o2.id)
        }
    }

}
