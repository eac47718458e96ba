/*
 * Pairs a pushed checklist with its items for JSON exchange; both keys are required and neither
 * may be null.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.PushedChecklist
import com.obnelor.reflog.core.db.entity.PushedChecklistItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PushedChecklistModel(
    @Json(name = "checklist") val checklist: PushedChecklist,
    @Json(name = "items") val items: List<PushedChecklistItem>
)
