/*
 * Reply to a board-list update: JSON "board_lists" fills the required lists and "errors" an
 * optional list of update errors.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.PushedBoardList
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter= true)
data class BoardListUpdateResponse(@Json(name = "board_lists") val lists: List<PushedBoardList>,
                                   @Json(name = "errors") val errors: List<UpdateError>?)
