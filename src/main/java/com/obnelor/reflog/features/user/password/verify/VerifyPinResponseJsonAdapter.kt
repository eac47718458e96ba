/*
 * Converts VerifyPinResponse to and from a JSON object with required string fields "token" and
 * "message". fromJson loops over the keys, storing each known value and skipping the others, then
 * checks both fields after endObject. toJson writes token, then message, and accepts no null at
 * the top level.
 */
package com.obnelor.reflog.features.user.password.verify

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyPinResponseJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyPinResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  /**
   * Capacity 39 equals 21 + 17 + 1, the label's length.
   */
  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("VerifyPinResponse").append(')') }

  override fun fromJson(reader: JsonReader): VerifyPinResponse {
    var token: String? = null
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For input {"token":"a","extra":1,"message":"b"}, selectName gives 0, -1 and 1 in turn, and
      // the -1 branch skips both "extra" and its value.
      when (reader.selectName(options)) {
        0 -> token = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("token", "token", reader)
        1 -> message = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("message", "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The value is skipped whole, even if it is a nested object or array.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return VerifyPinResponse(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, response: VerifyPinResponse?) {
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
