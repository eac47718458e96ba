/*
 * Converts BoardListOrder to and from JSON using Moshi's Int and Double adapters. fromJson gathers
 * both fields in any key order, skips unknown keys, and builds the object once the JSON object
 * closes. Both fields are required, and a null value fails parsing. toJson always writes list_id
 * before list_order.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BoardListOrderJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<BoardListOrder>() {
    /**
     * Index 0 is list_id and 1 is list_order, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("list_id", "list_order")

    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter(Int::class.java, emptySet(), "listId")

    private val doubleAdapter: JsonAdapter<Double> =
        moshi.adapter(Double::class.java, emptySet(), "order")

    override fun fromJson(reader: JsonReader): BoardListOrder {
        var listId: Int? = null
        var order: Double? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    listId = intAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("listId", "list_id", reader)
                }
                1 -> {
                    // Integer JSON numbers are accepted, e.g. {"list_id": 7, "list_order": 2}
                    // reads as BoardListOrder(7, 2.0).
                    order = doubleAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("order", "list_order", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Each missing key throws here, naming both the Kotlin property and its JSON key.
        return BoardListOrder(
            listId = listId ?: throw Util.missingProperty("listId", "list_id", reader),
            order = order ?: throw Util.missingProperty("order", "list_order", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: BoardListOrder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("list_id")
        intAdapter.toJson(writer, value.listId)

        writer.name("list_order")
        doubleAdapter.toJson(writer, value.order)

        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(BoardListOrder)"
}
