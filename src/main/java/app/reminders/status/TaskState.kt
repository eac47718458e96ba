package app.reminders.status

import app.tasks.Note2
import notes.ItemStatus as TaskStatus

/**
 * Outcome of a repeating task's generated note: pending, done, or skipped.
 * CANCELLED and deleted notes both collapse into SKIPPED.
 */
enum class TaskState {
    PENDING, DONE, SKIPPED;

    /**
     * Priority does not depend on the order the entries are declared in, so reordering them does
     * not change maxBy.
     */
    private val priority: Int
        get() = when (this) {
            SKIPPED -> 0
            PENDING -> 1
            DONE -> 2
        }

    companion object {
        /**
         * Groups notes by their repeating task. When a task has more than one
         * generated note, the summary for that task is the highest-priority
         * state: any DONE state beats any PENDING state beats any SKIPPED state.
         */
        fun statusByTaskKey(notes: List<Note2>): Map<String, TaskState> {
            // Notes without a repeating task are dropped, and each group has at least one note, so
            // maxBy always finds a state.
            val grouped = notes
                .filter { it.repeatingTaskId != null }
                .groupBy { it.repeatingTaskId!! }

            return grouped.mapValues { (_, group) ->
                group
                    .map { fromStatus(it.deleted, it.taskStatus) }
                    .maxBy { it.priority }
            }
        }

        /**
         * Deletion is checked first, so a deleted DONE note still counts as SKIPPED.
         */
        fun fromStatus(isDeleted: Boolean, taskStatus: TaskStatus): TaskState = when {
            // A deleted note counts as skipped.
            isDeleted -> SKIPPED
            taskStatus == TaskStatus.DONE -> DONE
            taskStatus == TaskStatus.CANCELLED -> SKIPPED
            else -> PENDING
        }
    }
}
