/*
 * Request body that pairs a Reminder with an optional list of tag ids.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Reminder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateReminder(
        @Json(name = "reminder")
        val reminder: Reminder,

        @Json(name = "tag_ids")
        val tags: List<Int>?
)
