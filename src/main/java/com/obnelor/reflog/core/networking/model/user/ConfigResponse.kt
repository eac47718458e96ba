/*
 * Holds the config reply: an entitlement and a web-user flag, each null when the JSON lacks it.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ConfigResponse(
        @Json(name = "entitlement") val entitlement: UserEntitlement?,
        @Json(name = "is_web_user") val isWebUser: Int?
)
