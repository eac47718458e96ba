/*
 * Converts an AssignOrder to and from a JSON object with the string keys "sku" and "token", both
 * of which must be present and non-null when reading. Reading walks the object once and matches
 * each key against the options table by index. The object is built only after the closing brace,
 * and writing emits both keys in a fixed order.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class AssignOrderJsonAdapter(moshi: Moshi) : JsonAdapter<AssignOrder>() {
    /**
     * Order matters here: selectName returns 0 for "sku" and 1 for "token", and the when branches
     * in fromJson depend on those positions.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("sku", "token")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, kotlin.collections.emptySet(), "sku")
    
    override fun fromJson(reader: JsonReader): AssignOrder {
        reader.beginObject()
        var sku: String? = null
        var token: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here at once, while a repeated key just
                    // overwrites the earlier value.
                    sku = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sku", "sku", reader)
                }
                
                1 -> {
                    token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
                }
                
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key that never appeared leaves its local null, so construction throws the
        // missing-property error instead.
        return AssignOrder(
            sku = sku ?: throw Util.missingProperty("sku", "sku", reader),
            token = token ?: throw Util.missingProperty("token", "token", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: AssignOrder?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("sku")
        stringAdapter.toJson(writer, value_.sku)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    /**
     * Capacity 33 is 21 characters for "GeneratedJsonAdapter(", 11 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(33) { append("GeneratedJsonAdapter(").append("AssignOrder").append(')') }
}
