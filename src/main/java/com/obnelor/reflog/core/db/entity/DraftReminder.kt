/*
 * Links a reminder id to a draft id, both plain strings.
 */
package com.obnelor.reflog.core.db.entity

data class DraftReminder(
    val reminderId: String,

    val draftId: String
)
