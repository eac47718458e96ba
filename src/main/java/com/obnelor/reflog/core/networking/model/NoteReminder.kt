/*
 * Describes one reminder read from JSON: a numeric id, an optional local id, a start time taken
 * from "timestamp" and an optional pattern taken from "rel_time".
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoteReminder(
        // reminder id
        @Json(name = "id")
        val id: Int,

        @Json(name = "local_id")
        val localId: String?,

        @Json(name = "timestamp")
        val startTime: Long,

        @Json(name = "rel_time")
        val pattern: String?
)
