/*
 * Response body holding GoogleSubStatus entries under the JSON key subs.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleSubStatusResponse(
    @Json(name = "subs") val subs: List<GoogleSubStatus>
)
