package com.obnelor.reflog.features.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.io.IOException
import kotlin.collections.emptySet

/**
 * Reads and writes RefreshTokenResponse as a JSON object whose only required key is access_token.
 * fromJson skips unknown keys and stops with an error when the token is null or never appears.
 * toJson writes the single key back.
 */
class RefreshTokenResponseJsonAdapter(
        moshi: Moshi
) : JsonAdapter<RefreshTokenResponse>() {
    private val options: JsonReader.Options =
            JsonReader.Options.of("access_token")

    private val stringAdapter: JsonAdapter<String> =
            moshi.adapter(String::class.java, emptySet(), "accessToken")

    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): RefreshTokenResponse {
        var accessToken: String? = null

        reader.beginObject()

        while (reader.hasNext()) {
            // -1 marks a key not in options. Its name is still unread, so both the name and the
            // value are skipped.
            when (reader.selectName(options)) {
                // A JSON null fails here, during the loop, with an error naming the property
                // accessToken and the key access_token.
                0 -> accessToken = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("accessToken", "access_token", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // accessToken is still null at this point only when the key was missing, for example in
        // {"token":"x"}.
        return RefreshTokenResponse(
                accessToken = accessToken
                        ?: throw Util.missingProperty("accessToken", "access_token", reader)
        )
    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: RefreshTokenResponse?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value.accessToken)
        writer.endObject()
    }

    override fun toString(): String {
        // 42 is the exact length: 21 + 20 + 1.
        return buildString(42) {
            append("GeneratedJsonAdapter(").append("RefreshTokenResponse").append(')')
        }
    }
}
