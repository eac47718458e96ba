/*
 * Converts VerifyPinRequest to and from a JSON object with two required string fields, "token" and
 * "pin". fromJson gathers them into nullable locals in any key order and ignores unknown keys. It
 * builds the request only after the object closes. toJson writes token first, then pin.
 */
package com.obnelor.reflog.features.user.password.verify

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyPinRequestJsonAdapter(moshi: Moshi) : JsonAdapter<VerifyPinRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("token", "pin")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  /**
   * Capacity 38 equals 21 + 16 + 1, the label's length.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("VerifyPinRequest").append(')') }

  override fun fromJson(reader: JsonReader): VerifyPinRequest {
    var token: String? = null
    var pin: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null value for a known key throws immediately, naming the field and the reader's path.
        0 -> token = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("token", "token", reader)
        1 -> pin = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("pin", "pin", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each missing key throws here, so the constructor never sees a null.
    return VerifyPinRequest(
        token = token ?: throw Util.missingProperty("token", "token", reader),
        pin = pin ?: throw Util.missingProperty("pin", "pin", reader)
    )
  }

  override fun toJson(writer: JsonWriter, request: VerifyPinRequest?) {
    if (request == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("token")
    stringAdapter.toJson(writer, request.token)
    writer.name("pin")
    stringAdapter.toJson(writer, request.pin)
    writer.endObject()
  }
}
