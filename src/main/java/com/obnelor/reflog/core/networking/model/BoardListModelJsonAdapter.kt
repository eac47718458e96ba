/*
 * Converts BoardListModel to and from JSON, delegating the nested board list to an NBoardList
 * adapter obtained from Moshi. fromJson reads keys until the object ends and builds the model only
 * afterwards. board_list must be present and non-null; other keys are ignored.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BoardListModelJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BoardListModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("board_list")

    private val nBoardListAdapter: JsonAdapter<NBoardList> =
        moshi.adapter(NBoardList::class.java, emptySet(), "list")

    override fun fromJson(reader: JsonReader): BoardListModel {
        var list: NBoardList? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // If board_list appears more than once, the last occurrence wins.
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null fails here immediately; a missing key fails after endObject
                    // below.
                    list = nBoardListAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("list", "board_list", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return BoardListModel(
            list = list ?: throw Util.missingProperty("list", "board_list", reader)
        )
    }

    /**
     * Writes {"board_list": {...}} with the list serialized by the delegate; a null model throws
     * instead.
     */
    override fun toJson(writer: JsonWriter, value: BoardListModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("board_list")
        nBoardListAdapter.toJson(writer, value.list)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BoardListModel)"
}
