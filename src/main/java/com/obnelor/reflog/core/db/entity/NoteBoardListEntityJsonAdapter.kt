/*
 * Converts NoteBoardListEntity to and from JSON with Moshi, matching keys by their position in a
 * prebuilt options table and handing each value to a String or primitive Float adapter. fromJson
 * collects both fields into nullable locals, skips unknown keys, and builds the entity only after
 * the whole object is read. toJson always writes both keys in a fixed order.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * A @JsonClass-generated Moshi adapter for [NoteBoardListEntity].
 *
 * Deserialization is order-insensitive and ignores unknown keys.
 */
@Suppress("unused", "UNCHECKED_CAST", "ClassName", "RedundantVisibilityModifier")
public class NoteBoardListEntityJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NoteBoardListEntity>() {
  public override fun toString(): String = "GeneratedJsonAdapter(${"NoteBoardListEntity"})"

  public override fun fromJson(reader: JsonReader): NoteBoardListEntity {
    var listId: String? = null
    var order: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options (0 for list_id, 1 for list_order), or -1 for
      // any other key.
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once, while an absent key fails only after
        // endObject.
        0 -> listId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listId", "list_id", reader)
        1 -> order = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "list_order", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return NoteBoardListEntity(
        listId = listId ?: throw Util.missingProperty("listId", "list_id", reader),
        order = order ?: throw Util.missingProperty("order", "list_order", reader))
  }

  public override fun toJson(writer: JsonWriter, value_: NoteBoardListEntity?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("list_id")
    stringAdapter.toJson(writer, value_.listId)
    writer.name("list_order")
    floatAdapter.toJson(writer, value_.order)
    writer.endObject()
  }

  private val options: JsonReader.Options = JsonReader.Options.of("list_id", "list_order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "listId")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "order")
}
