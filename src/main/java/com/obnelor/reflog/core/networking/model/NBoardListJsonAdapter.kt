/*
 * Converts NBoardList to and from JSON with Moshi. The constructor resolves one delegate adapter
 * per value type, once, and both directions send each field through its matching delegate.
 * fromJson first collects values into locals and builds the object only after the whole JSON
 * object has been consumed. A missing required key is therefore reported at the end, while an
 * explicit null is reported as soon as it is read.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only to look up the delegate adapters below.
 */
class NBoardListJsonAdapter(
        moshi: Moshi
) : JsonAdapter<NBoardList>() {
  /**
   * selectName returns the index of a name in this list, so the order must stay in step with the
   * when branches in fromJson. For example, "board_order" at index 6 selects branch 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id",
      "board_id", "title", "color", "sort_order", "board_order", "created_at", "updated_at",
      "is_deleted", "is_archived", "synced_at")

  /**
   * Shared by id, boardId and title.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  /**
   * Looked up for the boxed Int type so that serverId can hold null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "serverId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "color")

  /**
   * Shared by sortOrder, isDeleted and isArchived.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "sortOrder")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
      "boardOrder")

  /**
   * Shared by createdAt and updatedAt.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "createdAt")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "syncedAt")

  override fun toString(): String = "GeneratedJsonAdapter(NBoardList)"

  /**
   * Each branch either stores a value or throws on a JSON null for a non-null field. If a key
   * appears twice, the later value overwrites the earlier one.
   */
  override fun fromJson(reader: JsonReader): NBoardList {
    var id: String? = null
    var serverId: Int? = null
    var boardId: String? = null
    var title: String? = null
    var color: String? = null
    var sortOrder: Int? = null
    // If the key is absent, boardOrder keeps 16384f, the same as 2^14 in the data class, and
    // isArchived keeps 0. Required fields start as null so that an absent key can be detected
    // after the loop.
    var boardOrder: Float = 16384f
    var createdAt: Long? = null
    var updatedAt: Long? = null
    var isDeleted: Int? = null
    var isArchived: Int = 0
    var syncedAt: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present but null fails here with unexpectedNull, which is a different
        // error from the missingProperty raised after the loop.
        0 -> id = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("id", "id", reader)
        // A null serverId is accepted and kept.
        1 -> serverId = nullableIntAdapter.fromJson(reader)
        2 -> boardId = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("boardId", "board_id", reader)
        3 -> title = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("title", "title", reader)
        4 -> color = nullableStringAdapter.fromJson(reader)
        5 -> sortOrder = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sortOrder", "sort_order", reader)
        // An explicit null is rejected even though the key itself is optional. A sender must leave
        // out board_order, not send null, to get 16384f.
        6 -> boardOrder = floatAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("boardOrder", "board_order", reader)
        7 -> createdAt = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("createdAt", "created_at", reader)
        8 -> updatedAt = longAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("updatedAt", "updated_at", reader)
        9 -> isDeleted = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isDeleted", "is_deleted", reader)
        10 -> isArchived = intAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("isArchived", "is_archived", reader)
        11 -> syncedAt = nullableDoubleAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including any nested object or array, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Any required local still null here had no key in the JSON. For example, an object without
    // "title" reaches this point and fails with missingProperty naming title.
    return NBoardList(
        id = id ?: throw Util.missingProperty("id", "id",
            reader),
        serverId = serverId,
        boardId = boardId ?: throw Util.missingProperty("boardId", "board_id", reader),
        title = title ?: throw Util.missingProperty("title", "title", reader),
        color = color,
        sortOrder = sortOrder ?: throw Util.missingProperty("sortOrder", "sort_order",
            reader),
        boardOrder = boardOrder,
        createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at",
            reader),
        updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at",
            reader),
        isDeleted = isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted",
            reader),
        isArchived = isArchived,
        syncedAt = syncedAt
    )
  }

  /**
   * Null optional values are still handed to their nullable adapters. Whether the key then appears
   * in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value_: NBoardList?) {
    // Only a non-null board list can be written. Null output requires wrapping this adapter with
    // nullSafe.
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options list, with each name followed at once by
    // its value.
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("server_id")
    nullableIntAdapter.toJson(writer, value_.serverId)
    writer.name("board_id")
    stringAdapter.toJson(writer, value_.boardId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("color")
    nullableStringAdapter.toJson(writer, value_.color)
    writer.name("sort_order")
    intAdapter.toJson(writer, value_.sortOrder)
    writer.name("board_order")
    // boardOrder is always written, including when it holds the 16384f default.
    floatAdapter.toJson(writer, value_.boardOrder)
    writer.name("created_at")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("updated_at")
    longAdapter.toJson(writer, value_.updatedAt)
    writer.name("is_deleted")
    intAdapter.toJson(writer, value_.isDeleted)
    writer.name("is_archived")
    intAdapter.toJson(writer, value_.isArchived)
    writer.name("synced_at")
    nullableDoubleAdapter.toJson(writer, value_.syncedAt)
    writer.endObject()
  }
}
