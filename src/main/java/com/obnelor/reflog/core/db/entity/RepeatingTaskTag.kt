package com.obnelor.reflog.core.db.entity

/**
 * Association between tags and repeating tasks.
 */
data class RepeatingTaskTag(
        val tagId: String,

        val taskId: String
)
