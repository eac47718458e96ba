/*
 * Converts RegisteredUser to and from a JSON object with the keys id and email, using one shared
 * String adapter for both. fromJson ignores unknown keys and throws if either key is missing or
 * null. toJson always writes id and then email.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class RegisteredUserJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<RegisteredUser>() {

  private val options: JsonReader.Options = JsonReader.Options.of(
      "id",
      "email"
  )

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      setOf(), "id")

  override fun toString(): String = "GeneratedJsonAdapter(RegisteredUser)"

  override fun fromJson(reader: JsonReader): RegisteredUser {
    var id: String? = null
    var email: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null fails here with unexpectedNull. An absent key fails after endObject
        // with missingProperty, and id is checked before email.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> email = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("email", "email", reader)
      }
    }
    reader.endObject()
    return RegisteredUser(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        email = email ?: throw Util.missingProperty("email", "email", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RegisteredUser?) {
    // A null input is rejected before anything is written to the writer.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("email")
    stringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
