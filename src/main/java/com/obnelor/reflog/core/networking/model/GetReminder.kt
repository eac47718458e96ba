/*
 * Holds one reminder with the optional ids of its tags, read from the JSON keys reminder and
 * tag_ids.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Reminder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetReminder(
        @Json(name = "reminder") val reminder: Reminder,
        @Json(name = "tag_ids") val tags: List<Int>?
)
