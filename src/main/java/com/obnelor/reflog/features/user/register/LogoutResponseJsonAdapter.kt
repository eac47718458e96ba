package com.obnelor.reflog.features.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.io.IOException
import kotlin.collections.emptySet

/**
 * Reads and writes LogoutResponse as a JSON object with one optional key, success. fromJson does
 * not fail when success is missing or null; it leaves the field null. Any other keys are skipped.
 */
class LogoutResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<LogoutResponse>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("success")

    /**
     * The boxed Integer type lets a JSON null come back as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "success")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): LogoutResponse {
        var success: Int? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // -1 means an unknown key whose name is still unread, so both the name and the value
            // are skipped.
            when (reader.selectName(options)) {
                0 -> success = nullableIntAdapter.fromJson(reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return LogoutResponse(
                success = success
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: LogoutResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        nullableIntAdapter.toJson(writer, value.success)
        writer.endObject()
    }

    override fun toString(): String {
        // 36 matches the built string: 21 + 14 + 1.
        return buildString(36) {
            append("GeneratedJsonAdapter(").append("LogoutResponse").append(')')
        }
    }
}
