/*
 * Converts GoogleSubStatusRequest to and from a JSON object whose single key subs holds an array
 * of GoogleSubStatusItem, handing each element to the list adapter obtained from moshi. fromJson
 * requires subs: a JSON null throws unexpectedNull at once, an absent key throws missingProperty
 * after the object closes, and any other key is skipped.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class GoogleSubStatusRequestJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GoogleSubStatusRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("subs")

  private val listOfGoogleSubStatusItemAdapter: JsonAdapter<List<GoogleSubStatusItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GoogleSubStatusItem::class.java),
      emptySet(), "subs")

  /**
   * Capacity 44: 21 for the prefix, 22 for the class name, 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("GoogleSubStatusRequest").append(')') }

  public override fun fromJson(reader: JsonReader): GoogleSubStatusRequest {
    var subs: List<GoogleSubStatusItem>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          subs = listOfGoogleSubStatusItemAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("subs", "subs", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // subs has no default value, so no mask or reflective constructor is needed and the
    // constructor is always called directly.
    return GoogleSubStatusRequest(
        subs = subs ?: throw Util.missingProperty("subs", "subs", reader)
    )
  }

  /**
   * Writes exactly one key; a null request throws instead of being written as JSON null.
   */
  public override fun toJson(writer: JsonWriter, value: GoogleSubStatusRequest?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subs")
    listOfGoogleSubStatusItemAdapter.toJson(writer, value.subs)
    writer.endObject()
  }
}
