/*
 * Reads and writes PushedChecklist records as JSON objects keyed id, server_id, updated_at and
 * synced_at. It has the same shape as the checklist item adapter without the two checklist keys.
 * Adapters for String, Int, Long and Double come from the Moshi instance at construction and serve
 * both directions. fromJson accepts any key order and extra keys, and builds the record only once
 * all four values have been read.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonEncodingException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import s4.AdapterLookup
import s4.TextLookup
import java.io.EOFException

public class PushedChecklistJsonAdapter(moshi: Moshi) : JsonAdapter<PushedChecklist>() {
  /**
   * Indexes 0 to 3 here must match the when branches in fromJson. Moving a name changes which
   * field, and which value adapter, receives its value.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "updated_at",
      "synced_at")

  private val stringAdapter: JsonAdapter<String> = AdapterLookup.adapter(moshi, String::class.java,
      "id", "adapter(...)")

  private val intAdapter: JsonAdapter<Int> = AdapterLookup.adapter(moshi,
      Int::class.javaPrimitiveType, "serverId", "adapter(...)")

  private val longAdapter: JsonAdapter<Long> = AdapterLookup.adapter(moshi,
      Long::class.javaPrimitiveType, "updatedAt", "adapter(...)")

  private val doubleAdapter: JsonAdapter<Double> = AdapterLookup.adapter(moshi,
      Double::class.javaPrimitiveType, "syncedAt", "adapter(...)")

  @Throws(JsonEncodingException::class, EOFException::class)
  public override fun fromJson(reader: JsonReader): PushedChecklist {
    var id: String? = null
    var serverId: Int? = null
    var updatedAt: Long? = null
    var syncedAt: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // For example, {"id":"x","server_id":3,"note":"hi","updated_at":10,"synced_at":2.5} sets
      // four locals and skips note through the -1 branch. A repeated id keeps the later string.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> serverId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "serverId", "server_id", reader)
        2 -> updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "updatedAt", "updated_at", reader)
        3 -> syncedAt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "syncedAt", "synced_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A key missing from the input is still null here and throws missingProperty, naming both the
    // Kotlin and the JSON name. id is checked first.
    return PushedChecklist(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        serverId = serverId ?: throw Util.missingProperty("serverId", "server_id", reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at",
            reader),
        syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PushedChecklist?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All four keys are written unconditionally and in this order, with none left out.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("server_id")
    intAdapter.toJson(writer, value_.serverId)
    writer.name("updated_at")
    longAdapter.toJson(writer, value_.updatedAt)
    writer.name("synced_at")
    doubleAdapter.toJson(writer, value_.syncedAt)
    writer.endObject()
  }

  public override fun toString(): String = TextLookup.build(37,
      "GeneratedJsonAdapter(PushedChecklist)", "toString(...)")
}
