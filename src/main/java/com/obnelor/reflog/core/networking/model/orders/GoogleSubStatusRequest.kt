/*
 * Request body holding GoogleSubStatusItem entries under the JSON key subs.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GoogleSubStatusRequest(
    @Json(name = "subs") val subs: List<GoogleSubStatusItem>
)
