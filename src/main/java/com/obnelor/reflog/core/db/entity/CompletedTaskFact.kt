/*
 * Immutable completion record: timestamp, priority, optional start date, repeat and list ids.
 */
package com.obnelor.reflog.core.db.entity

data class CompletedTaskFact(
        val id: String,
        val completedAt: Long,
        val priority: Int,
        val startDate: Long?,
        val repeatingTaskId: String?,
        val listId: String?
)
