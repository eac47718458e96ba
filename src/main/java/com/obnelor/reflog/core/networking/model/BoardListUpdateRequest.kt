/*
 * Request body carrying board lists, each wrapped as a BoardListModel, under "board_lists".
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BoardListUpdateRequest(
    @Json(name = "board_lists") val lists: List<BoardListModel>
)
