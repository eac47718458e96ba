/*
 * Request body holding a single required code, serialized under the key code.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RedeemCodeRequest(
    @Json(name = "code")
    val code: String
)
