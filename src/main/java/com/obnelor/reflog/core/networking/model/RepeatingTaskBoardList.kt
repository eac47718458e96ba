/*
 * Carries an optional list id under the list_id JSON key; it is null when absent.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RepeatingTaskBoardList(
        @Json(name = "list_id") val listId: Int?
)
