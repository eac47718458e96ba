/*
 * Reply to a checklist update: the pushed checklists are required, and errors may be absent or
 * null.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateChecklistResponse(
    @Json(name = "checklists")
    val checklists: List<PushedChecklistModel>,
    @Json(name = "errors")
    val errors: List<UpdateError>?
)
