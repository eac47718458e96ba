/*
 * The id and email of a registered account; both fields are required strings.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RegisteredUser(
    @Json(name = "id")
    val id: String,
    @Json(name = "email")
    val email: String
)
