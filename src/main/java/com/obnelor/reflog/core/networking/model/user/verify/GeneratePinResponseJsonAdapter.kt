/*
 * Parses and writes GeneratePinResponse as a JSON object whose token and message fields are both
 * required and non-null, sharing one String adapter. fromJson fails in two distinct ways. An
 * explicit JSON null throws at once while reading. A field absent from the object throws only
 * after endObject, once all names have been seen.
 */
package com.obnelor.reflog.core.networking.model.user.verify

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class GeneratePinResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GeneratePinResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token",
    "message")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "token")

    override fun fromJson(reader: JsonReader): GeneratePinResponse {
        // These locals are nullable only to mark a field as not yet seen; after the loop, null
        // means the field was absent.
        var token: String? = null
        var message: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader) ?: throw unexpectedNull("token", "token",
                        reader)
                1 -> message = stringAdapter.fromJson(reader) ?: throw unexpectedNull("message",
                        "message", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: {"token":"a"} reads token, ends the object, then throws missingProperty for
        // message.
        return GeneratePinResponse(
                token = token ?: throw missingProperty("token", "token", reader),
                message = message ?: throw missingProperty("message", "message", reader))
    }

    override fun toJson(writer: JsonWriter, value_: GeneratePinResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("message")
        stringAdapter.toJson(writer, value_.message)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("GeneratePinResponse").append(')')
    }
}
