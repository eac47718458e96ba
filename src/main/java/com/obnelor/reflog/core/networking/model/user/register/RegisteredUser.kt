/*
 * Holds a registered user's id and email, two required strings read from the matching JSON keys.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisteredUser(
    @Json(name = "id")
    val id: String,

    @Json(name = "email")
    val email: String
)
