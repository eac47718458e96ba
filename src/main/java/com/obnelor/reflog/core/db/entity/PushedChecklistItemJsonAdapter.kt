/*
 * Converts PushedChecklistItem records to and from JSON objects with the keys id, server_id,
 * checklist_id, checklist_server_id, updated_at and synced_at. Four value adapters, one each for
 * String, Int, Long and Double, are taken from the Moshi instance when the adapter is built.
 * Reading and writing both use them. The options table links each key to a branch of the read
 * loop. fromJson gathers values into nullable locals in any key order and builds the item only
 * after the object is closed. toJson writes the keys in one fixed order.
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

public class PushedChecklistItemJsonAdapter(moshi: Moshi) : JsonAdapter<PushedChecklistItem>() {
  /**
   * Each name's position here is its branch number in fromJson. Reordering or inserting a key
   * without renumbering the when branches would store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "checklist_id",
      "checklist_server_id", "updated_at", "synced_at")

  private val stringAdapter: JsonAdapter<String> = AdapterLookup.adapter(moshi, String::class.java,
      "id", "adapter(...)")

  /**
   * This single Int adapter reads and writes both server_id and checklist_server_id.
   */
  private val intAdapter: JsonAdapter<Int> = AdapterLookup.adapter(moshi,
      Int::class.javaPrimitiveType, "serverId", "adapter(...)")

  private val longAdapter: JsonAdapter<Long> = AdapterLookup.adapter(moshi,
      Long::class.javaPrimitiveType, "updatedAt", "adapter(...)")

  private val doubleAdapter: JsonAdapter<Double> = AdapterLookup.adapter(moshi,
      Double::class.javaPrimitiveType, "syncedAt", "adapter(...)")

  @Throws(JsonEncodingException::class, EOFException::class)
  public override fun fromJson(reader: JsonReader): PushedChecklistItem {
    var id: String? = null
    var serverId: Int? = null
    var checklistId: String? = null
    var checklistServerId: Int? = null
    var updatedAt: Long? = null
    var syncedAt: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 for any key not listed. If a key
      // appears twice, its last value wins, because each branch simply reassigns the local.
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> serverId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "serverId", "server_id", reader)
        2 -> checklistId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "checklistId", "checklist_id", reader)
        3 -> checklistServerId = intAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("checklistServerId", "checklist_server_id", reader)
        4 -> updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "updatedAt", "updated_at", reader)
        5 -> syncedAt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "syncedAt", "synced_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The checks run in argument order, so an empty object {} fails on id first. A key that is
    // present but null has already failed inside the loop through unexpectedNull.
    return PushedChecklistItem(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        serverId = serverId ?: throw Util.missingProperty("serverId", "server_id", reader),
        checklistId = checklistId ?: throw Util.missingProperty("checklistId",
            "checklist_id", reader),
        checklistServerId = checklistServerId ?: throw Util.missingProperty(
            "checklistServerId", "checklist_server_id", reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at",
            reader),
        syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PushedChecklistItem?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in this fixed order whatever order was read. Input
    // {"synced_at":1.0,"id":"a",...} is written back starting with id.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("server_id")
    intAdapter.toJson(writer, value_.serverId)
    writer.name("checklist_id")
    stringAdapter.toJson(writer, value_.checklistId)
    writer.name("checklist_server_id")
    intAdapter.toJson(writer, value_.checklistServerId)
    writer.name("updated_at")
    longAdapter.toJson(writer, value_.updatedAt)
    writer.name("synced_at")
    doubleAdapter.toJson(writer, value_.syncedAt)
    writer.endObject()
  }

  public override fun toString(): String = TextLookup.build(41,
      "GeneratedJsonAdapter(PushedChecklistItem)", "toString(...)")
}
