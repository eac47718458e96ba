/*
 * Request body that wraps a list of UpdateChecklist under the key checklists.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateChecklistRequest(
    @Json(name = "checklists")
    val checklists: List<UpdateChecklist>
)
