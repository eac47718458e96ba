/*
 * Models a JSON payload whose notes list is required, while its tags, board lists, errors, deleted
 * ids and metadata may each be null. The tags and lists are exposed through HasTags and
 * HasBoardLists.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class NoteGetResponse(
    @Json(name = "notes")
    val notes: List<GetNote>,

    @Json(name = "tags")
    override val tags: List<Tag>?,

    @Json(name = "board_lists")
    override val lists: List<NBoardList>?,

    @Json(name = "errors")
    val errors: List<UpdateError>?,

    @Json(name = "deleted_ids")
    val deletedIds: List<Int>?,

    @Json(name = "response_metadata")
    val metadata: GetResponseMetadata?
): HasTags, HasBoardLists
