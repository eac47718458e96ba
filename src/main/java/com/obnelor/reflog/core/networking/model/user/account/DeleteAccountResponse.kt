/*
 * Response to account deletion, holding a required integer read from the JSON key "success".
 */
package com.obnelor.reflog.core.networking.model.user.account

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class DeleteAccountResponse(
    @Json(name = "success")val success: Int
)
