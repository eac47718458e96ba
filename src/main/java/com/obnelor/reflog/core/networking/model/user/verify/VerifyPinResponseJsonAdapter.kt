/*
 * Reads and writes VerifyPinResponse as a JSON object with two string fields, token and message,
 * through one shared string adapter. fromJson matches each name by its index in options and skips
 * unknown names. Both fields must be present and non-null, or it throws. toJson refuses a null
 * value and writes both names in a fixed order.
 */
package com.obnelor.reflog.core.networking.model.user.verify

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

import app.json.MoshiAdapters

class VerifyPinResponseJsonAdapter(moshi: Moshi): JsonAdapter<VerifyPinResponse>() {
    /**
     * The indices of these names, 0 for token and 1 for message, are the branches of the when in
     * fromJson, so reordering them swaps which field gets which value.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "message")
    private val stringAdapter: JsonAdapter<String> =
            MoshiAdapters.createAdapter(moshi, String::class.java, "token", "adapter(...)")

    override fun toString(): String = "GeneratedJsonAdapter(VerifyPinResponse)"

    override fun fromJson(reader: JsonReader): VerifyPinResponse {
        reader.beginObject()
        var token: String? = null
        var message: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for token throws unexpectedNull at once rather than leaving the
                // variable null.
                0 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
                        reader)
                1 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
                        "message", reader)
                // Unknown name: skip it together with its value
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A field that never appeared is still null here, so missingProperty is thrown; for
        // example, {"token":"a"} fails on message.
        return VerifyPinResponse(
                token = token ?: throw Util.missingProperty("token", "token", reader),
                message = message ?: throw Util.missingProperty("message", "message", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: VerifyPinResponse?) {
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
}
