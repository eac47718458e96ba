/*
 * Converts RegisterResponse objects to and from JSON objects for Moshi. Reading walks the object
 * once and stores each known key in a nullable local. Unknown keys are skipped, and a JSON null
 * for a required field fails immediately. After the object closes, each required value is checked
 * for presence in a fixed order, and then the constructor is called directly, since no parameter
 * has a default. Writing emits the six keys in the same order they are read, and nested users are
 * handled through the RegisteredUser adapter.
 */
package com.obnelor.reflog.features.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegisterResponseJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterResponse>() {
    /**
     * The index of each key in this list is the branch number selectName returns below; reordering
     * the list without updating the branches would misassign fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user", "message", "access_token", "access_token_expiry", "refresh_token", "new_user")
    private val registeredUserAdapter: JsonAdapter<RegisteredUser> = moshi.adapter(RegisteredUser::class.java, emptySet(), "user")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "message")
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "accessTokenExpiry")
    /**
     * The primitive int adapter reads with nextInt, so a non-integral number or an unparseable
     * value raises JsonDataException rather than being truncated.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType!!, emptySet(), "newUser")

    override fun fromJson(reader: JsonReader): RegisterResponse? {
        reader.beginObject()
        // newUser is a nullable Int, so its absence can be detected even though the constructor
        // takes a plain Int.
        var newUser: Int? = null
        var user: RegisteredUser? = null
        var message: String? = null
        var accessToken: String? = null
        var accessTokenExpiry: String? = null
        var refreshToken: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // The name and its entire value, including any nested object, are consumed so
                    // the reader stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    user = registeredUserAdapter.fromJson(reader)
                    // The nested user adapter throws on its own missing fields; this check covers
                    // an explicit JSON null for user.
                    if (user == null) {
                        val exception: JsonDataException = Util.unexpectedNull("user", "user", reader)
                        throw exception
                    }
                }
                1 -> {
                    message = stringAdapter.fromJson(reader)
                    if (message == null) {
                        val exception: JsonDataException = Util.unexpectedNull("message", "message", reader)
                        throw exception
                    }
                }
                2 -> {
                    accessToken = stringAdapter.fromJson(reader)
                    if (accessToken == null) {
                        val exception: JsonDataException = Util.unexpectedNull("accessToken", "access_token", reader)
                        throw exception
                    }
                }
                // access_token_expiry is the only optional key; if it is absent or null, the value
                // stays null and no error is raised.
                3 -> accessTokenExpiry = nullableStringAdapter.fromJson(reader)
                4 -> {
                    refreshToken = stringAdapter.fromJson(reader)
                    if (refreshToken == null) {
                        val exception: JsonDataException = Util.unexpectedNull("refreshToken", "refresh_token", reader)
                        throw exception
                    }
                }
                5 -> {
                    // The value is read into a separate local so that a JSON null is rejected
                    // before newUser is assigned.
                    val newUser1: Int? = intAdapter.fromJson(reader)
                    if (newUser1 == null) {
                        val exception: JsonDataException = Util.unexpectedNull("newUser", "new_user", reader)
                        throw exception
                    } else {
                        newUser = newUser1
                    }
                }
            }
        }
        reader.endObject()
        // Missing keys are reported one at a time, in this order: user, message, accessToken,
        // refreshToken, newUser. A reply that lacks both message and refresh_token therefore
        // reports only message.
        if (user == null) {
            val exception: JsonDataException = Util.missingProperty("user", "user", reader)
            throw exception
        } else if (message == null) {
            val exception: JsonDataException = Util.missingProperty("message", "message", reader)
            throw exception
        } else if (accessToken == null) {
            val exception: JsonDataException = Util.missingProperty("accessToken", "access_token", reader)
            throw exception
        } else if (refreshToken == null) {
            val exception: JsonDataException = Util.missingProperty("refreshToken", "refresh_token", reader)
            throw exception
        } else if (newUser != null) {
            return RegisterResponse(
                user,
                message,
                accessToken,
                accessTokenExpiry,
                refreshToken,
                newUser
            )
        } else {
            val exception: JsonDataException = Util.missingProperty("newUser", "new_user", reader)
            throw exception
        }
    }

    /**
     * Throws on a null response instead of writing null; wrapping this adapter with nullSafe() is
     * the way to allow nulls.
     */
    override fun toJson(writer: JsonWriter, response: RegisterResponse?) {
        if (response == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("user")
        registeredUserAdapter.toJson(writer, response.user)
        writer.name("message")
        stringAdapter.toJson(writer, response.message)
        writer.name("access_token")
        stringAdapter.toJson(writer, response.accessToken)
        writer.name("access_token_expiry")
        nullableStringAdapter.toJson(writer, response.accessTokenExpiry)
        writer.name("refresh_token")
        stringAdapter.toJson(writer, response.refreshToken)
        writer.name("new_user")
        // new_user is written as a JSON number, matching how it is read.
        intAdapter.toJson(writer, response.newUser)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(RegisterResponse)"
    }
}
