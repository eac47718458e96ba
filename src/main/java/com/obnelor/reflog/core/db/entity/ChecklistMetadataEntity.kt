/*
 * Value holder pairing an id with total and completed counts.
 */
package com.obnelor.reflog.core.db.entity

data class ChecklistMetadataEntity(
        val id: String,
        val total: Int,
        val completed: Int
)
