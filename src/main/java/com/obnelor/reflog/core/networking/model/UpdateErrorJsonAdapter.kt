/*
 * Converts UpdateError to and from a three-key JSON object with id, error and type. Both nullable
 * keys share a single String adapter. The error key uses a second adapter, and explicit checks
 * enforce that it is not null, so a JSON null or a missing error fails the read. Unknown keys are
 * skipped, and a repeated key keeps its last value.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class UpdateErrorJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateError>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "error", "type")

    /**
     * Reused for both id and type; the "id" argument only names the property in error messages.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "id")

    /**
     * Built from the same String type as the nullable adapter, so it can still return null for a
     * JSON null. That is why fromJson checks its result.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "error")

    override fun toJson(writer: JsonWriter, value_: UpdateError?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        nullableStringAdapter.toJson(writer, value_.id)
        writer.name("error")
        stringAdapter.toJson(writer, value_.error)
        writer.name("type")
        nullableStringAdapter.toJson(writer, value_.type)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): UpdateError {
        var id: String? = null
        var error: String? = null
        var type: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> id = nullableStringAdapter.fromJson(reader)
                1 -> error = stringAdapter.fromJson(reader) ?: throw unexpectedNull("error", "error", reader)
                2 -> type = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdateError(
            id = id,
            error = error ?: throw missingProperty("error", "error", reader),
            type = type
        )
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(").append("UpdateError").append(')')
    }
}
