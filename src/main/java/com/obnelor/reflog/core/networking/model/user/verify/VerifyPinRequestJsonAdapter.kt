/*
 * Maps VerifyPinRequest to and from a JSON object with required token and pin fields, both parsed
 * by a single String adapter looked up once from Moshi. The order of fields in the input does not
 * matter. The loop stores each matched value and skips unknown names, and only after endObject
 * does it check that both were seen.
 */
package com.obnelor.reflog.core.networking.model.user.verify

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class VerifyPinRequestJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyPinRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("token",
    "pin")

    /**
     * The token name passed here only feeds Moshi's error messages; the same adapter also serves
     * pin.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "token")

    override fun fromJson(reader: JsonReader): VerifyPinRequest {
        var token: String? = null
        var pin: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> token = stringAdapter.fromJson(reader) ?: throw unexpectedNull("token", "token",
                        reader)
                // A pin given as JSON null throws here, naming pin and the reader's path, before
                // any later fields are read.
                1 -> pin = stringAdapter.fromJson(reader) ?: throw unexpectedNull("pin", "pin",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Token is checked first, so input missing both fields reports token.
        return VerifyPinRequest(
                token = token ?: throw missingProperty("token", "token", reader),
                pin = pin ?: throw missingProperty("pin", "pin", reader))
    }

    override fun toJson(writer: JsonWriter, value_: VerifyPinRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.name("pin")
        stringAdapter.toJson(writer, value_.pin)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("VerifyPinRequest").append(')')
    }
}
