/*
 * Reads and writes UpdateDeviceResponse as a JSON object with a single success key. Keys other
 * than success are skipped, and a missing success leaves the field null. Writing throws on a null
 * response and otherwise always emits success, even when it is null.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UpdateDeviceResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateDeviceResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("success")
    /**
     * javaObjectType selects the boxed Integer type, so a JSON null maps to a null Int instead of
     * failing as a primitive int would.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "success")

    override fun fromJson(reader: JsonReader): UpdateDeviceResponse {
        var success: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    success = nullableIntAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return UpdateDeviceResponse(success)
    }

    override fun toJson(writer: JsonWriter, value: UpdateDeviceResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("success")
        nullableIntAdapter.toJson(writer, value.success)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(UpdateDeviceResponse)".toString()
    }
}
