package com.obnelor.reflog.core.db.entity

/**
 * A reminder pattern attached to a repeating task
 */
data class RepeatingTaskReminderPattern(
        val id: Int,

        val taskId: String,

        val pattern: String
)
