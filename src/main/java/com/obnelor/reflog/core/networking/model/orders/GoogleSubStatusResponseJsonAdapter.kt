/*
 * Converts GoogleSubStatusResponse to and from a JSON object whose single key subs holds an array,
 * each element parsed by the GoogleSubStatus adapter that moshi resolves. fromJson requires subs:
 * a JSON null throws unexpectedNull while reading, an absent key throws missingProperty once the
 * object closes, and unknown keys are skipped.
 */
package com.obnelor.reflog.core.networking.model.orders

import com.squareup.moshi.internal.Util
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

public class GoogleSubStatusResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<GoogleSubStatusResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("subs")

  private val listOfGoogleSubStatusAdapter: JsonAdapter<List<GoogleSubStatus>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, GoogleSubStatus::class.java),
      emptySet(), "subs")

  /**
   * Capacity 45: 21 for the prefix, 23 for the class name, 1 for the parenthesis.
   */
  public override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("GoogleSubStatusResponse").append(')') }

  public override fun fromJson(reader: JsonReader): GoogleSubStatusResponse {
    var subs: List<GoogleSubStatus>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          subs = listOfGoogleSubStatusAdapter.fromJson(reader) ?: throw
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
    // subs has no default value, so the constructor is called directly once the key is confirmed
    // present.
    return GoogleSubStatusResponse(
        subs = subs ?: throw Util.missingProperty("subs", "subs", reader)
    )
  }

  /**
   * Writes only the subs key; a null response throws instead of producing JSON null.
   */
  public override fun toJson(writer: JsonWriter, value: GoogleSubStatusResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("subs")
    listOfGoogleSubStatusAdapter.toJson(writer, value.subs)
    writer.endObject()
  }
}
