/*
 * Links a repeating task id to a board list id.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BoardListRepeatingTask(
    val repeatingTaskId: String,
    val boardListId: String
)
