/*
 * Immutable value pairing an id with total and completed counts.
 */
package com.obnelor.reflog.core.db.entity

data class ChecklistMetadata(
        val id: String,
        val total: Int,
        val completed: Int
)
