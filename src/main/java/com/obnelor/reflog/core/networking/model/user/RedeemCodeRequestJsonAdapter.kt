/*
 * Writes and reads RedeemCodeRequest as a one-key JSON object, with code required in both
 * directions: toJson needs a non-null value, and fromJson throws if code is null or absent.
 */
package com.obnelor.reflog.core.networking.model.user

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RedeemCodeRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<RedeemCodeRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("code")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "code")

    override fun toJson(writer: JsonWriter, value: RedeemCodeRequest?) {
        value ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, value.code)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RedeemCodeRequest {
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Index 0 is the only known name; any other key is skipped along with its value.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                }
            }
        }
        reader.endObject()

        // A missing code throws missingProperty, so {} fails while {"code":"x","extra":1} gives
        // code x.
        return RedeemCodeRequest(code = code ?: throw Util.missingProperty("code", "code", reader))
    }

    override fun toString(): String {
        // Capacity 39 matches the text length: 21 + 17 + 1.
        return buildString(39) { append("GeneratedJsonAdapter(RedeemCodeRequest)") }
    }
}
