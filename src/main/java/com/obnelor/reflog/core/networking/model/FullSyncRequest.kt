/*
 * Request body listing the integer ids to send for each kind of synced record; Moshi maps each
 * property to its snake_case key.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every list defaults to null, so a request may name only some kinds.
 */
@JsonClass(generateAdapter = true)
data class FullSyncRequest(
    @Json(name="note_ids")
    val noteIds: List<@JvmSuppressWildcards Int>? = null,

    @Json(name="repeating_task_ids")
    val rtaskIds: List<@JvmSuppressWildcards Int>? = null,

    @Json(name="tag_ids")
    val tagIds: List<@JvmSuppressWildcards Int>? = null,

    @Json(name="board_list_ids")
    val boardListIds: List<@JvmSuppressWildcards Int>? = null,

    @Json(name="reminder_ids")
    val reminderIds: List<@JvmSuppressWildcards Int>? = null,

    @Json(name="template_ids")
    val templateIds: List<@JvmSuppressWildcards Int>? = null
)
