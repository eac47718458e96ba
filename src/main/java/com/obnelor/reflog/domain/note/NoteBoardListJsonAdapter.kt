/*
 * Converts NoteBoardList to and from a JSON object keyed list_id and list_order, passing each
 * value to a String or Float adapter taken from the given Moshi at construction. Reading accepts
 * the keys in any order; writing always emits both keys in that fixed order.
 */
package com.obnelor.reflog.domain.note

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class NoteBoardListJsonAdapter(moshi: Moshi) : JsonAdapter<NoteBoardList>() {
  /**
   * selectName returns a position in this list, so 0 means list_id and 1 means list_order;
   * reordering it breaks the branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("list_id", "list_order")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "listId")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "order")

  override fun fromJson(reader: JsonReader): NoteBoardList {
    var listId: String? = null
    var order: Float? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails at once, and a repeated key overwrites the earlier value.
        0 -> listId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listId",
            "list_id", reader)
        1 -> order = floatAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order",
            "list_order", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing keys are caught only after the whole object is read; for example, {"list_id":"a"}
    // throws missingProperty for order.
    return NoteBoardList(
        listId = listId ?: throw Util.missingProperty("listId", "list_id", reader),
        order = order ?: throw Util.missingProperty("order", "list_order", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: NoteBoardList?) {
    // Null is rejected rather than written as a JSON null.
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

  override fun toString(): String = buildString(35) {
    append("GeneratedJsonAdapter(").append("NoteBoardList").append(')')
  }
}
