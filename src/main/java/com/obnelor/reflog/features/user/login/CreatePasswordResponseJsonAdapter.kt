/*
 * Converts CreatePasswordResponse to and from a JSON object with one required message key.
 * fromJson skips unknown keys and throws unexpectedNull when message is explicitly null. It throws
 * missingProperty when message never appears. toJson rejects a null value and writes only the
 * message key.
 */
package com.obnelor.reflog.features.user.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class CreatePasswordResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<CreatePasswordResponse>() {
  /**
   * Only index 0 is handled; every other key makes selectName return -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("message")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "message")

  override fun toString(): String = "GeneratedJsonAdapter(CreatePasswordResponse)"

  override fun fromJson(reader: JsonReader): CreatePasswordResponse {
    var message: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> message = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("message",
            "message", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For {"message":"ok","extra":1}, extra is skipped and the result holds "ok". An empty object
    // {} throws here.
    return CreatePasswordResponse(
        message = message ?: throw Util.missingProperty("message", "message", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: CreatePasswordResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("message")
    stringAdapter.toJson(writer, value_.message)
    writer.endObject()
  }
}
