/*
 * Reads and writes GetResponseMetadata, whose single field may be absent or null; no key is
 * required, so an empty object yields next equal to null.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GetResponseMetadataJsonAdapter(moshi: Moshi) : JsonAdapter<GetResponseMetadata>() {
    private val options: JsonReader.Options = JsonReader.Options.of("next")

    /**
     * Double::class.javaObjectType requests the boxed Double adapter, which accepts JSON null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "next")

    override fun fromJson(reader: JsonReader): GetResponseMetadata {
        var next: Double? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A number such as 2 in the input comes back as 2.0, since the field is a Double.
                0 -> next = nullableDoubleAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        return GetResponseMetadata(
            next = next
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetResponseMetadata?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("next")
        // A null next is passed through; whether the key then appears depends on the writer's
        // serializeNulls setting.
        nullableDoubleAdapter.toJson(writer, value_.next)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GetResponseMetadata)"
}
