/*
 * Converts BoardListGetResponse to and from JSON with Moshi's streaming reader and writer. The
 * constructor builds one delegate adapter per field from the given Moshi. fromJson matches keys
 * against a fixed options table, keeps each value in a nullable local, and builds the response
 * only after the whole object is read. board_lists and deleted_ids are required and non-null,
 * while error may be absent or null. toJson writes the three keys in a fixed order.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BoardListGetResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BoardListGetResponse>() {
    /**
     * selectName returns the index of a matched key in this list, so the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("board_lists", "error", "deleted_ids")

    private val listOfNBoardListAdapter: JsonAdapter<List<NBoardList>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, NBoardList::class.java),
            emptySet(), "lists")

    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, UpdateError::class.java),
            emptySet(), "errors")

    private val listOfIntAdapter: JsonAdapter<List<Int>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, Int::class.javaObjectType),
            emptySet(), "deletedIds")

    override fun fromJson(reader: JsonReader): BoardListGetResponse {
        var lists: List<NBoardList>? = null
        var errors: List<UpdateError>? = null
        var deletedIds: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites its earlier value; unknown keys (-1) are skipped, so extra
            // server fields do not break parsing.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null fails here at once, whereas an absent key fails only
                    // after endObject.
                    lists = listOfNBoardListAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("lists", "board_lists", reader)
                }
                1 -> {
                    errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
                }
                2 -> {
                    deletedIds = listOfIntAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("deletedIds", "deleted_ids", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // For example, {"board_lists": [], "deleted_ids": []} parses with errors null, while
        // leaving out deleted_ids throws here.
        return BoardListGetResponse(
            lists = lists ?: throw Util.missingProperty("lists", "board_lists", reader),
            errors = errors,
            deletedIds = deletedIds ?: throw Util.missingProperty("deletedIds", "deleted_ids",
                    reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BoardListGetResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("board_lists")
        listOfNBoardListAdapter.toJson(writer, value.lists)

        writer.name("error")
        nullableListOfUpdateErrorAdapter.toJson(writer, value.errors)

        writer.name("deleted_ids")
        listOfIntAdapter.toJson(writer, value.deletedIds)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BoardListGetResponse)"
}
