/*
 * Holds the optional next value of response metadata, read from key next.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GetResponseMetadata(
        @Json(name = "next") val next: Double?
)
