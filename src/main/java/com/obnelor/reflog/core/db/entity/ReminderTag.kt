/*
 * Holds one link between a tag and a reminder, each by string id.
 */
package com.obnelor.reflog.core.db.entity

data class ReminderTag constructor(
    val tagId: String,
    val reminderId: String
)
