/*
 * Converts LogoutResponse to and from JSON with a nullable "success" integer. Unlike the
 * delete-account response, a missing key or a JSON null does not raise an error and leaves success
 * null. Unknown names are skipped.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class LogoutResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<LogoutResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("success")

    /**
     * The boxed Integer type (javaObjectType) is requested so that a JSON null can come back as
     * null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "success")

    override fun toJson(writer: JsonWriter, value_: LogoutResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        nullableIntAdapter.toJson(writer, value_.success)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): LogoutResponse? {
        reader.beginObject()
        var success: Int? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Any value read here, including null, is stored without a check.
                    success = nullableIntAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {} and {"success": null} both give LogoutResponse(null).
        return LogoutResponse(
            success
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"LogoutResponse"})"
}
