/*
 * Converts PushedBoardList to and from a JSON object with keys id, server_id, updated_at and
 * synced_at. The constructor gets one Moshi adapter per field type. fromJson matches each key by
 * its index in options, keeps values in nullable locals and builds the object only once the whole
 * object is read. toJson writes the four keys in a fixed order.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PushedBoardListJsonAdapter(
  moshi: Moshi
) : JsonAdapter<PushedBoardList>() {
  /**
   * These positions are the indexes selectName returns, so they must stay aligned with the when
   * branches 0 to 3.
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
   * Capacity 37 is the exact length of GeneratedJsonAdapter(PushedBoardList): 21 + 15 + 1.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PushedBoardList").append(')') }

  override fun fromJson(reader: JsonReader): PushedBoardList {
    // Null here means the key has not been seen yet; a repeated key overwrites the earlier value.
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
          // Skipping both the name and the value ignores unknown keys and leaves the reader at the
          // next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Example: {"id":"a","server_id":3} leaves updatedAt null, so missingProperty is thrown for
    // updated_at; an explicit JSON null fails earlier through unexpectedNull.
    return PushedBoardList(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        serverId = serverId ?: throw Util.missingProperty("serverId", "server_id", reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
        syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: PushedBoardList?) {
    // Null input is rejected here; wrapping the adapter with nullSafe lets null be written.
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
