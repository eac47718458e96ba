/*
 * Converts ResetPasswordResponse to and from a JSON object with two required string fields.
 * fromJson reads the keys in any order into nullable locals and skips unknown keys. It checks that
 * both are present only after endObject. toJson always writes "token" before "message".
 */
package com.obnelor.reflog.features.user.password.reset

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ResetPasswordResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ResetPasswordResponse>() {
  /**
   * The indices match the when branches below: "token" is 0, "message" is 1 and any other key is
   * -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("token", "message")

  /**
   * One String adapter is shared by both fields, since each is a plain string.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  /**
   * Capacity 43 fits the label exactly: 21 + 21 + 1 characters.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("ResetPasswordResponse").append(')') }

  override fun fromJson(reader: JsonReader): ResetPasswordResponse {
    var token: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> token = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("token", "token", reader)
        // An explicit JSON null throws at once, and a key seen twice keeps its last value.
        1 -> message = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("message", "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return ResetPasswordResponse(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, response: ResetPasswordResponse?) {
    if (response == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, response.token)
    writer.name("message")
    stringAdapter.toJson(writer, response.message)
    writer.endObject()
  }
}
