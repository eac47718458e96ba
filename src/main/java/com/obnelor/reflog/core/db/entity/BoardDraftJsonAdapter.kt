/*
 * Converts BoardDraft to and from a JSON object with snake_case keys using Moshi. fromJson reads
 * keys in any order into locals, skips unknown keys and checks the required ones. It then builds
 * the object through BoardDraft's synthetic default-argument constructor, which is found by
 * reflection once and cached. A bitmask tells that constructor which of server_id, status and
 * synced_at were absent. toJson writes all sixteen keys in a fixed order under the same names, so
 * its output can be read back.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BoardDraftJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BoardDraft>() {
  /**
   * The index of each name is the branch number in fromJson's when, so reordering this list
   * without renumbering the branches would put values into the wrong fields. The key is update_at,
   * not updated_at.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "list_id",
      "title", "description", "priority", "created_at", "update_at", "archived", "list_order",
      "status", "due_date", "due_seconds", "due_timestamp", "is_deleted", "synced_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "serverId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "priority")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "createdAt")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "dueDate")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "syncedAt")

  /**
   * Cached reflective constructor. Concurrent first calls may each look it up, and any of the
   * equivalent results may end up stored.
   */
  @Volatile
  private var constructorRef: Constructor<BoardDraft>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("BoardDraft").append(')') }

  override fun fromJson(reader: JsonReader): BoardDraft {
    var id: String? = null
    var serverId: Int? = null
    var listId: String? = null
    var title: String? = null
    var description: String? = null
    var priority: Int? = null
    var createdAt: Long? = null
    var updatedAt: Long? = null
    var archived: Int? = null
    var order: Int? = null
    // Starts at 0 only to satisfy the non-null type. If status is absent, its mask bit stays set
    // and the constructor default is used instead of this 0.
    var status: Int = 0
    var dueDate: Long? = null
    var dueSeconds: Int? = null
    var timestamp: Long? = null
    var isDeleted: Int? = null
    var syncedAt: Double? = null
    // All bits set means every defaultable parameter takes its default. Each of server_id (bit 1),
    // status (bit 10) and synced_at (bit 15) clears its bit whenever its key appears. An explicit
    // JSON null for server_id or synced_at therefore passes null rather than the default.
    var mask: Int = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required keys throw here on an explicit JSON null. An absent key is caught after the
        // loop by missingProperty.
        0 ->
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
            serverId = nullableIntAdapter.fromJson(reader)
            mask = mask and 0xfffffffd.toInt()
        }
        2 ->
            listId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("listId",
                "list_id", reader)
        3 ->
            title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                reader)
        4 ->
            description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description",
                "description", reader)
        5 ->
            priority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority",
                "priority", reader)
        6 ->
            createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt",
                "created_at", reader)
        7 ->
            updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt",
                "update_at", reader)
        8 ->
            archived = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("archived",
                "archived", reader)
        9 ->
            order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "list_order",
                reader)
        10 -> {
            status = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status",
                reader)
            mask = mask and 0xfffffbff.toInt()
        }
        // These nullable keys have no mask bit, so both an absent key and a null value leave null.
        11 -> dueDate = nullableLongAdapter.fromJson(reader)
        12 -> dueSeconds = nullableIntAdapter.fromJson(reader)
        13 -> timestamp = nullableLongAdapter.fromJson(reader)
        14 -> isDeleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDeleted",
            "is_deleted", reader)
        15 -> {
          syncedAt = nullableDoubleAdapter.fromJson(reader)
          mask = mask and 0xffff7fff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the name and its value must be consumed so that the next hasNext call sees the
          // following key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The signature lists the sixteen property types, then an Int for the mask and the
    // DefaultConstructorMarker. It must match BoardDraft's constructor parameter order and types,
    // including primitive versus boxed, or the lookup throws NoSuchMethodException.
    val localConstructor: Constructor<BoardDraft> = this.constructorRef
        ?: BoardDraft::class.java.getDeclaredConstructor(
          String::class.java,
          Int::class.javaObjectType,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          Long::class.javaPrimitiveType,
          Long::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType,
          java.lang.Long::class.java,
          Integer::class.java,
          java.lang.Long::class.java,
          Int::class.javaPrimitiveType,
          java.lang.Double::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
    // Example: if only server_id is present among the three defaultable keys, the mask is
    // 0xfffffffd (-3), so status and syncedAt still take their defaults.
    val constructorMask = mask
    // Eighteen slots: the sixteen properties, then the mask at index 16 and a null marker at index
    // 17.
    val constructorArgs = arrayOfNulls<Any>(18)
    // Missing required keys throw here in parameter order, so the first missing one is the one
    // reported.
    constructorArgs[0] = id ?: throw Util.missingProperty("id", "id", reader)
    constructorArgs[1] = serverId
    constructorArgs[2] = listId ?: throw Util.missingProperty("listId", "list_id", reader)
    constructorArgs[3] = title ?: throw Util.missingProperty("title", "title", reader)
    constructorArgs[4] = description
        ?: throw Util.missingProperty("description", "description", reader)
    constructorArgs[5] = priority ?: throw Util.missingProperty("priority", "priority", reader)
    constructorArgs[6] = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader)
    constructorArgs[7] = updatedAt ?: throw Util.missingProperty("updatedAt", "update_at", reader)
    constructorArgs[8] = archived ?: throw Util.missingProperty("archived", "archived", reader)
    constructorArgs[9] = order ?: throw Util.missingProperty("order", "list_order", reader)
    constructorArgs[10] = status
    constructorArgs[11] = dueDate
    constructorArgs[12] = dueSeconds
    constructorArgs[13] = timestamp
    constructorArgs[14] = isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted", reader)
    constructorArgs[15] = syncedAt
    constructorArgs[16] = constructorMask
    constructorArgs[17] = null
    // Reflection wraps any exception thrown by the constructor in an InvocationTargetException.
    return localConstructor.newInstance(*constructorArgs)
  }

  /**
   * Emits every key, even when its value is null; whether a null pair appears depends on the
   * writer's serializeNulls setting. A null value_ throws instead.
   */
  override fun toJson(writer: JsonWriter, value_: BoardDraft?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("server_id")
    nullableIntAdapter.toJson(writer, value_.serverId)
    writer.name("list_id")
    stringAdapter.toJson(writer, value_.listId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("description")
    stringAdapter.toJson(writer, value_.description)
    writer.name("priority")
    intAdapter.toJson(writer, value_.priority)
    writer.name("created_at")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("update_at")
    longAdapter.toJson(writer, value_.updatedAt)
    writer.name("archived")
    intAdapter.toJson(writer, value_.archived)
    writer.name("list_order")
    intAdapter.toJson(writer, value_.order)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.name("due_date")
    nullableLongAdapter.toJson(writer, value_.dueDate)
    writer.name("due_seconds")
    nullableIntAdapter.toJson(writer, value_.dueSeconds)
    writer.name("due_timestamp")
    nullableLongAdapter.toJson(writer, value_.timestamp)
    writer.name("is_deleted")
    intAdapter.toJson(writer, value_.isDeleted)
    writer.name("synced_at")
    nullableDoubleAdapter.toJson(writer, value_.syncedAt)
    writer.endObject()
  }
}
