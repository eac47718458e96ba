/*
 * Pairs one Checklist with its NChecklistItem list as a JSON object keyed checklist and items.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Checklist
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ChecklistModel(
 @Json(name = "checklist") val checklist: Checklist,
 @Json(name = "items") val items: List<NChecklistItem>

)
