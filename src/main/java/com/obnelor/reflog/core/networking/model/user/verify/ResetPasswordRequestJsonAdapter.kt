/*
 * Converts ResetPasswordRequest to and from a JSON object with one required email field. Reading
 * skips unknown fields and throws as soon as email is JSON null. It also throws after the object
 * closes if email never appeared. Writing always emits the email field.
 */
package com.obnelor.reflog.core.networking.model.user.verify

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ResetPasswordRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ResetPasswordRequest>() {
    /**
     * selectName returns 0 for email and -1 for any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("email")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "email")

    override fun fromJson(reader: JsonReader): ResetPasswordRequest {
        var email: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> email = stringAdapter.fromJson(reader) ?: throw unexpectedNull("email", "email",
                        reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Because unknown fields are skipped, {"mail":"x"} leaves email null and fails here with
        // missingProperty.
        return ResetPasswordRequest(
                email = email ?: throw missingProperty("email", "email", reader))
    }

    override fun toJson(writer: JsonWriter, value_: ResetPasswordRequest?) {
        // A null value is refused outright rather than written as JSON null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("email")
        stringAdapter.toJson(writer, value_.email)
        writer.endObject()
    }

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("ResetPasswordRequest").append(')')
    }
}
