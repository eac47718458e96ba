/*
 * Reads and writes UpdateDeviceResponse as a JSON object with a single success field, using a
 * nullable boxed Int adapter obtained from Moshi. A missing, null or unknown field never makes
 * reading fail; success just stays null.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UpdateDeviceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateDeviceResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success")

    /**
     * javaObjectType asks for java.lang.Integer rather than the primitive int, so the adapter can
     * yield null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "success")

    override fun fromJson(reader: JsonReader): UpdateDeviceResponse {
        var success: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> success = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a whole nested object or array, so unknown structured
                    // fields are dropped as well.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdateDeviceResponse(
                success = success)
    }

    override fun toJson(writer: JsonWriter, value_: UpdateDeviceResponse?) {
        // Nulls must go through nullSafe(), which writes JSON null without calling this method.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        nullableIntAdapter.toJson(writer, value_.success)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("UpdateDeviceResponse").append(')')
    }
}
