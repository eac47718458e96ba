/*
 * Converts GoogleSubStatusItem to and from a three-key JSON object with Moshi, sharing one String
 * adapter between sku and token and using a Boolean adapter for auto_renew. Reading ignores
 * unknown keys and fails when any key is missing or explicitly null; writing emits all three keys.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class GoogleSubStatusItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<GoogleSubStatusItem>() {
  private val options: JsonReader.Options = JsonReader.Options.of("sku", "token", "auto_renew")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "sku")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "autoRenew")

  override fun toString(): String = buildString(41) {
    append("GeneratedJsonAdapter(").append("GoogleSubStatusItem").append(')')
  }

  /**
   * Locals stay null until their key is seen; a JSON null throws unexpectedNull at once, while an
   * absent key throws missingProperty only after the whole object is read.
   */
  override fun fromJson(reader: JsonReader): GoogleSubStatusItem {
    var sku: String? = null
    var token: String? = null
    var autoRenew: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // The unknown name and its value are both skipped, so extra server fields do not break
          // parsing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> sku = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("sku", "sku", reader)
        1 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token", reader)
        2 -> autoRenew = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("autoRenew", "auto_renew", reader)
      }
    }
    reader.endObject()
    return GoogleSubStatusItem(
      sku = sku ?: throw Util.missingProperty("sku", "sku", reader),
      token = token ?: throw Util.missingProperty("token", "token", reader),
      autoRenew = autoRenew ?: throw Util.missingProperty("autoRenew", "auto_renew", reader)
    )
  }

  /**
   * Null input throws instead of writing JSON null; callers that need null support wrap this
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: GoogleSubStatusItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("sku")
    stringAdapter.toJson(writer, value_.sku)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("auto_renew")
    booleanAdapter.toJson(writer, value_.autoRenew)
    writer.endObject()
  }
}
