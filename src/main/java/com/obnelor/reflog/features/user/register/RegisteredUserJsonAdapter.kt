/*
 * Converts RegisteredUser objects to and from JSON objects with id and email keys for Moshi.
 * Reading loops over the keys and skips unknown ones. It rejects a JSON null at once, then checks
 * that both values arrived before building the user. RegisterResponseJsonAdapter calls this
 * adapter for the nested user object.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegisteredUserJsonAdapter(moshi: Moshi) : JsonAdapter<RegisteredUser>() {
    private val options: JsonReader.Options = JsonReader.Options.of("id", "email")
    /**
     * One string adapter serves both fields, since each is a non-null string.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    override fun fromJson(reader: JsonReader): RegisteredUser? {
        reader.beginObject()
        var id: String? = null
        var email: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are discarded, so only id and email influence
                    // the result.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        val exception: JsonDataException = Util.unexpectedNull("id", "id", reader)
                        throw exception
                    }
                }
                1 -> {
                    // A repeated email key overwrites the earlier value; the last one read wins.
                    email = stringAdapter.fromJson(reader)
                    if (email == null) {
                        val exception: JsonDataException = Util.unexpectedNull("email", "email", reader)
                        throw exception
                    }
                }
            }
        }
        reader.endObject()
        // A missing id is reported before a missing email, so an empty object fails on id.
        if (id == null) {
            val exception: JsonDataException = Util.missingProperty("id", "id", reader)
            throw exception
        } else if (email != null) {
            return RegisteredUser(id, email)
        } else {
            val exception: JsonDataException = Util.missingProperty("email", "email", reader)
            throw exception
        }
    }

    /**
     * Throws on a null user; callers must wrap this adapter with nullSafe() to write nulls.
     */
    override fun toJson(writer: JsonWriter, user: RegisteredUser?) {
        if (user == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, user.id)
        writer.name("email")
        stringAdapter.toJson(writer, user.email)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RegisteredUser)"
    }
}
