/*
 * Converts DeleteBoardListResponse to and from JSON with Moshi. fromJson collects keys in any
 * order and skips unknown ones, and it throws when success or list_id is absent or null. note_ids
 * and repeating_task_ids may be missing or null. toJson writes all four keys in a fixed order.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DeleteBoardListResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeleteBoardListResponse>() {
    /**
     * The position of each key here equals the selectName result matched in the when of fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "success",
            "list_id",
            "note_ids",
            "repeating_task_ids",
        )

    /**
     * One adapter serves both success and list_id, since both are Int.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "success")

    /**
     * Shared by note_ids and repeating_task_ids; List elements must be the boxed Integer type.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "noteIds",
        )

    override fun fromJson(reader: JsonReader): DeleteBoardListResponse {
        var success: Int? = null
        var listId: Int? = null
        var noteIds: List<Int>? = null
        var rtaskIds: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    success = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "success", "success", reader,
                        )
                // This is the same check as for success: a JSON null for list_id throws, naming
                // listId and list_id.
                1 ->
                    listId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "listId", "list_id", reader,
                        )
                2 -> {
                    noteIds = nullableListOfIntAdapter.fromJson(reader)
                }
                3 -> {
                    rtaskIds = nullableListOfIntAdapter.fromJson(reader)
                }
                -1 -> {
                    // For an unmatched key, selectName did not consume the name, so both the name
                    // and its value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Fields still null here were never seen; for example, {"success":1} alone throws
        // missingProperty for listId.
        return DeleteBoardListResponse(
            success = success
                ?: throw Util.missingProperty(
                    "success", "success", reader,
                ),
            listId = listId
                ?: throw Util.missingProperty(
                    "listId", "list_id", reader,
                ),
            noteIds = noteIds,
            rtaskIds = rtaskIds,
        )
    }

    override fun toJson(writer: JsonWriter, value: DeleteBoardListResponse?) {
        // Null input is rejected, so use nullSafe() to write nullable values.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("success")
        intAdapter.toJson(writer, value.success)
        writer.name("list_id")
        intAdapter.toJson(writer, value.listId)
        writer.name("note_ids")
        nullableListOfIntAdapter.toJson(writer, value.noteIds)
        writer.name("repeating_task_ids")
        nullableListOfIntAdapter.toJson(writer, value.rtaskIds)
        writer.endObject()
    }

    /**
     * 45 is the exact length of the returned text.
     */
    override fun toString(): String =
        buildString(45) { append("GeneratedJsonAdapter(DeleteBoardListResponse)") }
}
