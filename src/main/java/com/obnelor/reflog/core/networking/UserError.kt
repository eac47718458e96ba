/*
 * Holds two optional message strings, mapped from the JSON keys msg and error_msg.
 */
package com.obnelor.reflog.core.networking

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class UserError(
        @Json(name = "msg")
        val msg: String?,

        @Json(name = "error_msg")
        val error: String?
)
