package models

import lists.ListProgress

/**
 * A widget row with a stable id of its own (rows that are not timeline entries).
 */
interface HasId {
    val id: Long
}

/**
 * The progress row of a board widget: how much of the list is done.
 */
data class ProgressData(val listId: String, private val listProgress: ListProgress) : HasId {

    override val id: Long
        get() = ("progress-$listId").hashCode().toLong()

    fun progress(): ListProgress = listProgress
}

/**
 * Done tasks as a whole percentage of all tasks; 0 for an empty list.
 */
fun ListProgress.percent(): Int = if (total <= 0) 0 else done * 100 / total
