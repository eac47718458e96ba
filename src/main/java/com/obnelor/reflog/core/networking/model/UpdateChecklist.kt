/*
 * Request body that pairs a checklist with its items under the JSON keys checklist and items.
 * Neither field is nullable.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Checklist
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UpdateChecklist(
        @Json(name = "checklist")
        val checklist: Checklist,
        @Json(name = "items")
        val items: List<NChecklistItem>
)
