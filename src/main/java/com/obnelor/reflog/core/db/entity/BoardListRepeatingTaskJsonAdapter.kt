/*
 * Converts BoardListRepeatingTask values to and from JSON objects with Moshi, using one string
 * adapter for both properties. toJson writes the two keys in a fixed order. fromJson accepts them
 * in any order and skips unknown keys, building the value only after the object closes. Both
 * properties are required and non-null, so a JSON null or a missing key ends the read with an
 * exception.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BoardListRepeatingTaskJsonAdapter(
    moshi: Moshi
) : JsonAdapter<BoardListRepeatingTask>() {
    /**
     * Position in this list sets the index that selectName returns in fromJson: 0 for
     * repeatingTaskId, 1 for boardListId, and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("repeatingTaskId", "boardListId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "repeatingTaskId")

    override fun toJson(writer: JsonWriter, value_: BoardListRepeatingTask?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("repeatingTaskId")
        stringAdapter.toJson(writer, value_.repeatingTaskId)
        writer.name("boardListId")
        stringAdapter.toJson(writer, value_.boardListId)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): BoardListRepeatingTask? {
        var repeatingTaskId: String? = null
        var boardListId: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> repeatingTaskId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("repeatingTaskId", "repeatingTaskId", reader)
                1 -> boardListId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boardListId", "boardListId", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key seen twice keeps its last value; an object lacking both keys fails on
        // repeatingTaskId before boardListId is checked.
        return BoardListRepeatingTask(repeatingTaskId ?: throw Util.missingProperty("repeatingTaskId", "repeatingTaskId", reader), boardListId ?: throw Util.missingProperty("boardListId", "boardListId", reader))
    }

    /**
     * Capacity 44 is the exact length of the label: 21 characters of prefix, 22 for the type name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("BoardListRepeatingTask").append(')')
    }
}
