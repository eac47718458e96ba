/*
 * Converts PushedNote records to and from JSON objects with the keys id, server_id, updated_at,
 * synced_at and is_deleted. The Kotlin property deleted maps to is_deleted on both paths and is
 * carried as an Int by the same adapter that handles server_id. fromJson collects values in any
 * order, skips unknown keys and builds the note after endObject. toJson writes all five keys in a
 * fixed order.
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

public class PushedNoteJsonAdapter(moshi: Moshi) : JsonAdapter<PushedNote>() {
  /**
   * Each name's index is its branch number in fromJson, so is_deleted is branch 4.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "updated_at",
      "synced_at", "is_deleted")

  private val stringAdapter: JsonAdapter<String> = AdapterLookup.adapter(moshi, String::class.java,
      "id", "adapter(...)")

  private val intAdapter: JsonAdapter<Int> = AdapterLookup.adapter(moshi,
      Int::class.javaPrimitiveType, "serverId", "adapter(...)")

  private val longAdapter: JsonAdapter<Long> = AdapterLookup.adapter(moshi,
      Long::class.javaPrimitiveType, "updatedAt", "adapter(...)")

  private val doubleAdapter: JsonAdapter<Double> = AdapterLookup.adapter(moshi,
      Double::class.javaPrimitiveType, "syncedAt", "adapter(...)")

  @Throws(JsonEncodingException::class, EOFException::class)
  public override fun fromJson(reader: JsonReader): PushedNote {
    var id: String? = null
    var serverId: Int? = null
    var updatedAt: Long? = null
    var syncedAt: Double? = null
    var deleted: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> serverId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "serverId", "server_id", reader)
        2 -> updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "updatedAt", "updated_at", reader)
        3 -> syncedAt = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "syncedAt", "synced_at", reader)
        // is_deleted reuses the Int adapter. A JSON null here fails with unexpectedNull, which
        // reports deleted and is_deleted, rather than falling back to a default.
        4 -> deleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "deleted", "is_deleted", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Missing-key checks follow argument order. An object with every key except is_deleted passes
    // the first four checks and fails on deleted.
    return PushedNote(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        serverId = serverId ?: throw Util.missingProperty("serverId", "server_id", reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at",
            reader),
        syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
        deleted = deleted ?: throw Util.missingProperty("deleted", "is_deleted", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value_: PushedNote?): Unit {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("server_id")
    intAdapter.toJson(writer, value_.serverId)
    writer.name("updated_at")
    longAdapter.toJson(writer, value_.updatedAt)
    writer.name("synced_at")
    doubleAdapter.toJson(writer, value_.syncedAt)
    // Written last, under the same is_deleted key that fromJson reads for deleted.
    writer.name("is_deleted")
    intAdapter.toJson(writer, value_.deleted)
    writer.endObject()
  }

  public override fun toString(): String = TextLookup.build(32,
      "GeneratedJsonAdapter(PushedNote)", "toString(...)")
}
