/*
 * Reads and writes UserError as a JSON object with the keys msg and error_msg, skipping unknown
 * keys and allowing either value to be null or absent.
 */
package com.obnelor.reflog.core.networking

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

// GENERATED CODE - DO NOT MODIFY BY HAND
internal class UserErrorJsonAdapter(
  moshi: Moshi
) : JsonAdapter<UserError>() {
  /**
   * Indices match the when branches in fromJson: 0 is msg, 1 is error_msg.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("msg", "error_msg")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "msg")

  public override fun fromJson(reader: JsonReader): UserError {
    var msg: String? = null
    // Keys missing from the input leave these null, so an empty object gives UserError(null,
    // null).
    var errorMsg: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, so the last one wins.
      when (reader.selectName(options)) {
        0 -> msg = nullableStringAdapter.fromJson(reader)
        1 -> errorMsg = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserError(
        msg = msg,
        error = errorMsg
    )
  }

  public override fun toJson(writer: JsonWriter, value: UserError?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("msg")
    // A null field is written as JSON null only if the writer serializes nulls; otherwise its name
    // is dropped.
    nullableStringAdapter.toJson(writer, value.msg)
    writer.name("error_msg")
    nullableStringAdapter.toJson(writer, value.error)
    writer.endObject()
  }

  public override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("UserError").append(')') }
}
