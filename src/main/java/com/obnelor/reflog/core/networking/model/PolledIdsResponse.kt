/*
 * Holds an Int success field plus six nullable PolledId lists, so any absent list key reads as
 * null. The JSON keys board_lists, repeating_tasks and templates map to the properties lists,
 * rtasks and bookmarks.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PolledIdsResponse(
        @Json(name = "success") val success: Int,
        @Json(name = "notes") val notes: List<PolledId>?,
        @Json(name = "tags") val tags: List<PolledId>?,
        @Json(name = "board_lists") val lists: List<PolledId>?,
        @Json(name = "repeating_tasks") val rtasks: List<PolledId>?,
        @Json(name = "reminders") val reminders: List<PolledId>?,
        @Json(name = "templates") val bookmarks: List<PolledId>?
)
