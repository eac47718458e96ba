/*
 * Maps VerifyAccessCodeResponse to and from a JSON object with success (Int) and message (String)
 * keys, each handled by a nullable adapter taken from the given Moshi. fromJson fills locals that
 * start null and skips names outside options. It builds the response only after endObject has
 * consumed the closing brace. toJson writes both keys in a fixed order, null values included, and
 * throws for a null response.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class VerifyAccessCodeResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyAccessCodeResponse>() {

    /**
     * Positions here are what selectName returns: "success" is 0 and "message" is 1, so any
     * reordering must be matched in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success", "message")
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "success")
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "message")

    override fun fromJson(reader: JsonReader): VerifyAccessCodeResponse {
        var success: Int? = null
        var message: String? = null

        reader.beginObject()
        // If a key repeats, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    success = nullableIntAdapter.fromJson(reader)
                }
                1 -> {
                    message = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        return VerifyAccessCodeResponse(success, message)
    }

    override fun toJson(writer: JsonWriter, value: VerifyAccessCodeResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("success")
        nullableIntAdapter.toJson(writer, value.success)
        writer.name("message")
        nullableStringAdapter.toJson(writer, value.message)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(VerifyAccessCodeResponse)".toString()
    }
}
