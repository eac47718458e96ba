/*
 * Request body that wraps a list of UpdateNote objects under the JSON key notes.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoteUpdateRequest(
        @Json(name = "notes") val notes: List<UpdateNote>
)
