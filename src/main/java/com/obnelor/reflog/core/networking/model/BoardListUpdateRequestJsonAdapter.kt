/*
 * Converts BoardListUpdateRequest to and from JSON, with the list of wrapped board lists handled
 * by a list adapter obtained from Moshi. The board_lists key is required and may not be null.
 * Unknown keys are skipped, and the request is built only after the object is fully read.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BoardListUpdateRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BoardListUpdateRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("board_lists")

    /**
     * The MutableList type asks Moshi for a collection adapter whose elements go through the
     * BoardListModel adapter.
     */
    private val listOfBoardListModelAdapter: JsonAdapter<List<BoardListModel>> =
        moshi.adapter(Types.newParameterizedType(MutableList::class.java, BoardListModel::class.java),
            emptySet(), "lists")

    override fun fromJson(reader: JsonReader): BoardListUpdateRequest {
        var lists: List<BoardListModel>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null throws at once; an empty array is accepted and gives an empty
                    // list.
                    lists = listOfBoardListModelAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("lists", "board_lists", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return BoardListUpdateRequest(
            lists = lists ?: throw Util.missingProperty("lists", "board_lists", reader)
        )
    }

    /**
     * Output has the form {"board_lists": [{"board_list": {...}}, ...]}, with one wrapper per
     * list.
     */
    override fun toJson(writer: JsonWriter, value: BoardListUpdateRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("board_lists")
        listOfBoardListModelAdapter.toJson(writer, value.lists)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BoardListUpdateRequest)"
}
