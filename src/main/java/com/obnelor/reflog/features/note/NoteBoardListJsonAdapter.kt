/*
 * Reads and writes NoteBoardList as a JSON object with keys list_id and list_order, passing each
 * value to a String or primitive float adapter taken from the Moshi instance. fromJson accepts the
 * two keys in any order, skips unknown keys, and throws if either value is null or missing. toJson
 * always writes list_id then list_order, and throws on a null value.
 */
package com.obnelor.reflog.features.note

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NoteBoardListJsonAdapter(moshi: Moshi) : JsonAdapter<NoteBoardList>() {
    /**
     * The position of each name here is what selectName returns, so 0 means list_id and 1 means
     * list_order in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("list_id", "list_order")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "listId")
    /**
     * javaPrimitiveType asks Moshi for the adapter of primitive float rather than boxed Float.
     */
    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType, emptySet(), "order")

    override fun fromJson(reader: JsonReader): NoteBoardList {
        var listId: String? = null
        var order: Float? = null
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    listId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listId", "list_id", reader)
                }
                1 -> {
                    order = floatAdapter.fromJson(reader)?.toFloat() ?: throw Util.unexpectedNull("order", "list_order", reader)
                }
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }

            }
        }
        reader.endObject()

        // Presence is checked only after the whole object is read, so a repeated key keeps its
        // last value, and {"list_order":1.5} fails here with listId missing.
        if (listId == null) {
            throw Util.missingProperty("listId", "list_id", reader)
        }
        if (order == null) {
            throw Util.missingProperty("order", "list_order", reader)
        }

        return NoteBoardList(listId, order)
    }

    override fun toJson(writer: JsonWriter, value: NoteBoardList?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("list_id")
        stringAdapter.toJson(writer, value.listId)
        writer.name("list_order")
        floatAdapter.toJson(writer, value.order)
        writer.endObject()
    }

    override fun toString(): String {
        val str = StringBuilder(35)
        str.append("GeneratedJsonAdapter(").append("NoteBoardList").append(')')
        return str.toString()
    }
}
