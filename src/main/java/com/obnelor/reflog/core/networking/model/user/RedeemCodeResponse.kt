/*
 * Redemption reply: a required Int success and message, plus code_type, which may be null or
 * absent.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RedeemCodeResponse(
    @Json(name = "success")
    val success: Int,

    @Json(name = "message")
    val message: String,

    @Json(name = "code_type")
    val codeType: String?
)
