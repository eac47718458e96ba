/*
 * Server reply to a reminder update: the required list of pushed reminders and an optional list of
 * errors.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.PushedReminder
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReminderUpdateResponse(
        @Json(name = "reminders") val reminders: List<PushedReminder>,
        @Json(name = "errors") val errors: List<UpdateError>?
)
