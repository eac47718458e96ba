/*
 * Reads and writes PushedBookmark as a JSON object with keys id, server_id, updated_at and
 * synced_at. Moshi supplies one adapter per field type at construction. fromJson collects values
 * by key index into nullable locals and constructs the object only after endObject. toJson emits
 * the same four keys in a fixed order.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushedBookmarkJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PushedBookmark>() {
  /**
   * Each key's position is the index that selectName returns, and that index picks the when branch
   * below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "updated_at",
      "synced_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "serverId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "updatedAt")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.javaPrimitiveType,
      emptySet(), "syncedAt")

  /**
   * Capacity 36 equals the length of GeneratedJsonAdapter(PushedBookmark): 21 + 14 + 1.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PushedBookmark").append(')') }

  override fun fromJson(reader: JsonReader): PushedBookmark {
    // A local stays null until its key is read; if a key appears twice, the last value wins.
    var id: String? = null
    var serverId: Int? = null
    var updatedAt: Long? = null
    var syncedAt: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 ->
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)

        1 ->
            serverId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverId",
                "server_id", reader)

        2 ->
            updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt",
                "updated_at", reader)

        3 ->
            syncedAt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt",
                "synced_at", reader)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Unknown keys lose both their name and value, so parsing continues with the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":"b","server_id":5,"updated_at":9} leaves syncedAt null, so missingProperty
    // names synced_at; a key present with a null value already failed through unexpectedNull.
    return PushedBookmark(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        serverId = serverId ?: throw Util.missingProperty("serverId", "server_id", reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
        syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PushedBookmark?) {
    // Null values are refused here; nullSafe must wrap the adapter for nullable writes.
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("server_id")
    intAdapter.toJson(writer, value.serverId)
    writer.name("updated_at")
    longAdapter.toJson(writer, value.updatedAt)
    writer.name("synced_at")
    doubleAdapter.toJson(writer, value.syncedAt)
    writer.endObject()
  }
}
