/*
 * Wraps a single NBoardList under the JSON key "board_list".
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BoardListModel(
    @Json(name = "board_list") val list: NBoardList
)
