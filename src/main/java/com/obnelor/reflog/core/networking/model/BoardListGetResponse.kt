/*
 * Response body of a board-list fetch: the lists, optional errors under the "error" key, and ids
 * of deleted lists.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BoardListGetResponse(
    @Json(name = "board_lists") override val lists: List<NBoardList>,
    @Json(name = "error") val errors: List<UpdateError>?,
    @Json(name = "deleted_ids") val deletedIds: List<Int>
): HasBoardLists
