/*
 * Converts DeleteAccountRequest to and from a JSON object with Moshi's streaming reader and
 * writer. Both fields go through one nullable String adapter, so either may be absent or JSON null
 * without an error. The request is only built after the whole object has been read.
 */
package com.obnelor.reflog.core.networking.model.user.account

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class DeleteAccountRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeleteAccountRequest>() {
    /**
     * selectName returns indices in this order: 0 for "token", 1 for "password", and -1 for any
     * other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "password")

    /**
     * One adapter serves both fields because both are String?; the "token" argument only labels
     * the field for Moshi.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "token")

    override fun toJson(writer: JsonWriter, value_: DeleteAccountRequest?) {
        if (value_ == null) {
            // A null request cannot be written as an object; callers who need a JSON null must
            // wrap the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("token")
        nullableStringAdapter.toJson(writer, value_.token)
        writer.name("password")
        nullableStringAdapter.toJson(writer, value_.password)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): DeleteAccountRequest? {
        reader.beginObject()
        // Names that never appear keep null, so {"token":"abc"} yields password = null; a repeated
        // name keeps its last value.
        var token: String? = null
        var password: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    token = nullableStringAdapter.fromJson(reader)
                }
                1 -> {
                    password = nullableStringAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return DeleteAccountRequest(
            token,
            password
        )
    }

    override fun toString(): String = "GeneratedJsonAdapter(${"DeleteAccountRequest"})"
}
