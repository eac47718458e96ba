/*
 * Collapses logged notes into one status per group key, with DONE outranking PENDING and PENDING
 * outranking SKIPPED.
 */
package app.duedate

import notes.ItemStatus
import app.tasks.Note2
enum class TaskStatus2 {
    PENDING, DONE, SKIPPED;

    /**
     * Priority of this status; the highest one wins
     */
    private fun rank(): Int = when (this) {
        SKIPPED -> 0
        PENDING -> 1
        DONE -> 2
    }

    /**
     * Notes without a group key are dropped. Every group is non-empty, so each maxBy finds a
     * value; a group with SKIPPED and PENDING notes gives PENDING.
     */
    companion object StatusFactory {
        /** Highest-priority status among the notes of each group key. */
        fun mapLatestStatusByKey(notes: List<Note2>): Map<String, TaskStatus2> =
            notes.filter { it.repeatingTaskId != null }
                .groupBy { it.repeatingTaskId!! }
                .mapValues { (_, group) ->
                    group.map { statusOf(it.deleted, it.taskStatus) }.maxBy { it.rank() }
                }

        /**
         * The skipped flag wins over any status, CANCELLED counts as skipped, and every other
         * status is PENDING.
         */
        fun statusOf(skipped: Boolean, status: ItemStatus): TaskStatus2 = when {
            skipped -> TaskStatus2.SKIPPED
            status == ItemStatus.DONE -> TaskStatus2.DONE
            status == ItemStatus.CANCELLED -> TaskStatus2.SKIPPED
            else -> TaskStatus2.PENDING
        }
    }
}
