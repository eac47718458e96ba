/*
 * Holds one reminders fetch reply: a required reminder list plus optional tags, errors and deleted
 * ids, read from the listed JSON names.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ReminderGetResponse(
        @Json(name = "reminders") val reminders: List<GetReminder>,
        @Json(name = "tags") override val tags: List<Tag>?,
        @Json(name = "errors") val errors: List<UpdateError>?,
        @Json(name = "deleted_ids") val deletedIds: List<Int>?
) : HasTags
