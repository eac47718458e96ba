/*
 * Converts RefreshTokenResponse to and from JSON, mapping "access_token" to a required accessToken
 * and "access_token_expiry" to an optional expiry. Separate non-null and nullable String adapters
 * enforce that split. The token fails if it is absent or JSON null, while the expiry just stays
 * null.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

class RefreshTokenResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<RefreshTokenResponse>() {
    /**
     * selectName returns 0 for "access_token", 1 for "access_token_expiry", and -1 for anything
     * else.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("access_token",
        "access_token_expiry")

    /**
     * Non-null adapter for the token; a null result is still rejected explicitly when reading.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
        emptySet(), "accessToken")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
        emptySet(), "expiry")

    override fun toJson(writer: JsonWriter, value_: RefreshTokenResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_token")
        stringAdapter.toJson(writer, value_.accessToken)
        writer.name("access_token_expiry")
        nullableStringAdapter.toJson(writer, value_.expiry)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): RefreshTokenResponse? {
        reader.beginObject()
        var accessToken: String? = null
        var expiry: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // {"access_token": null} fails here; the error names both the Kotlin property
                    // and the JSON key.
                    accessToken = stringAdapter.fromJson(reader) ?: throw unexpectedNull("accessToken",
                            "access_token", reader)
                }
                1 -> {
                    // A null or absent expiry leaves expiry null without an error.
                    expiry = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // {"access_token_expiry":"x"} with no token throws missingProperty; {"access_token":"t"}
        // gives RefreshTokenResponse("t", null).
        return RefreshTokenResponse(
            accessToken = accessToken ?: throw missingProperty("accessToken", "access_token",
                    reader),
            expiry
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"RefreshTokenResponse"})"
}
