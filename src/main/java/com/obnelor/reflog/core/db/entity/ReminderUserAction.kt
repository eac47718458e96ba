/*
 * Holds one record for a reminder: Int id, Int type code, Long createdAt.
 */
package com.obnelor.reflog.core.db.entity

data class ReminderUserAction constructor(
    val id: Int,
    val reminderId: String,
    val type: Int,
    val createdAt: Long
)
