/*
 * Converts BoardListNote to and from a JSON object keyed note_id, board_list_id and list_order.
 * Reading walks the object once, matching each key by index against a prebuilt options table,
 * parsing values through adapters from the supplied Moshi and skipping unknown keys. Required
 * fields still unset when the object closes raise an error. Writing emits all three keys in that
 * fixed order.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class BoardListNoteJsonAdapter(moshi: Moshi) : JsonAdapter<BoardListNote>() {
    /**
     * selectName returns an index into this list, so the when branches 0, 1 and 2 depend on this
     * exact order.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("note_id", "board_list_id", "list_order")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "noteId")

    private val floatAdapter: JsonAdapter<Float> =
        moshi.adapter(Float::class.java, emptySet(), "order")

    /**
     * Fields start null so a key absent from the input can be told apart from one present; a
     * repeated key overwrites the earlier value.
     */
    override fun fromJson(reader: JsonReader): BoardListNote {
        var noteId: String? = null
        var boardListId: String? = null
        var order: Float? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for a present key fails here, separately from the
                    // missing-key error raised after endObject.
                    noteId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("noteId", "note_id", reader)
                }
                1 -> {
                    boardListId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boardListId", "board_list_id", reader)
                }
                2 -> {
                    order = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "list_order", reader)
                }
                -1 -> {
                    // Unknown name: skip it together with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"note_id":"a","list_order":1.5} parses without error until this point, then
        // fails on board_list_id.
        return BoardListNote(
            noteId = noteId ?: throw Util.missingProperty("noteId", "note_id", reader),
            boardListId = boardListId ?: throw Util.missingProperty("boardListId", "board_list_id", reader),
            order = order ?: throw Util.missingProperty("order", "list_order", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: BoardListNote?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("note_id")
        stringAdapter.toJson(writer, value_.noteId)
        writer.name("board_list_id")
        stringAdapter.toJson(writer, value_.boardListId)
        writer.name("list_order")
        floatAdapter.toJson(writer, value_.order)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 35 is the exact length of the label appended.
        return buildString(35) { append("GeneratedJsonAdapter(BoardListNote)") }
    }

}
