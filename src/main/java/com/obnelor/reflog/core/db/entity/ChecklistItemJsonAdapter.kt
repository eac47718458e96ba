/*
 * Converts ChecklistItem to and from a JSON object with snake_case keys, mapping checklist_id to
 * listId and list_order to order. Reading matches each key against the options table, decodes its
 * value with a per-type delegate adapter obtained from the Moshi instance, and records in
 * localMask which of server_id and synced_at appeared. When both appeared the primary constructor
 * is called. Otherwise a Kotlin defaults constructor is looked up reflectively, cached in
 * constructorRef, and given the mask so that absent fields keep their declared defaults. Writing
 * emits all eleven keys in a fixed order.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.`internal`.Util
import com.squareup.moshi.`internal`.Util.missingProperty
import com.squareup.moshi.`internal`.Util.unexpectedNull

import java.lang.reflect.Constructor

public class ChecklistItemJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<ChecklistItem>() {
  /**
   * Each name's position in this list is the index selectName returns, so the when branches in
   * fromJson depend on this exact order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id",
      "checklist_id", "title", "status", "created_at", "updated_at", "completed_at",
      "list_order", "deleted", "synced_at")

  /**
   * One String adapter serves id, checklist_id and title, just as intAdapter serves both status
   * and deleted.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "serverId")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "status")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "createdAt")

  private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType,
      emptySet(), "completedAt")

  private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
      emptySet(), "order")

  private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType,
      emptySet(), "syncedAt")

  @Volatile
  private var constructorRef: Constructor<ChecklistItem>? = null

  public override fun toString(): String = buildString(35) {
      append("GeneratedJsonAdapter(").append("ChecklistItem").append(')') }

  public override fun fromJson(reader: JsonReader): ChecklistItem {
    var id: String? = null
    var serverId: Int? = null
    var checklistId: String? = null
    var title: String? = null
    var status: Int? = null
    var createdAt: Long? = null
    var updatedAt: Long? = null
    var completedAt: Long? = null
    var order: Float? = null
    var deleted: Int? = null
    // Every bit starts set, and a cleared bit means that parameter's value came from JSON. Bit 1
    // stands for serverId and bit 10 for syncedAt, which are their positions in the constructor's
    // parameter list.
    var localMask = -1
    var syncedAt: Double? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for a non-null field fails here at once through unexpectedNull. An absent
        // key fails only after the whole object has been read, through missingProperty.
        0 -> id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
        1 -> {
            // An explicit null still clears the bit, so null is passed rather than the default.
            // Clearing bit 1 from -1 gives 0xfffffffd.
            serverId = nullableIntAdapter.fromJson(reader)
            localMask = localMask and 0xfffffffd.toInt()
        }
        2 -> checklistId = stringAdapter.fromJson(reader) ?: throw unexpectedNull("listId",
            "checklist_id", reader)
        3 -> title = stringAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title",
            reader)
        4 -> status = intAdapter.fromJson(reader) ?: throw unexpectedNull("status", "status",
            reader)
        5 -> createdAt = longAdapter.fromJson(reader) ?: throw unexpectedNull("createdAt",
            "created_at", reader)
        6 -> updatedAt = longAdapter.fromJson(reader) ?: throw unexpectedNull("updatedAt",
            "updated_at", reader)
        // completed_at has no mask bit, so when the key is absent the constructor receives null
        // rather than any default.
        7 -> completedAt = nullableLongAdapter.fromJson(reader)
        8 -> order = floatAdapter.fromJson(reader) ?: throw unexpectedNull("order", "list_order",
            reader)
        9 -> deleted = intAdapter.fromJson(reader) ?: throw unexpectedNull("deleted", "deleted",
            reader)
        10 -> {
            syncedAt = nullableDoubleAdapter.fromJson(reader)
            localMask = localMask and 0xfffffbff.toInt()
        }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xfffffbfd is -1 with only bits 1 and 10 cleared, meaning both server_id and synced_at were
    // present and no default is needed. If only server_id arrived, the mask stays at 0xfffffffd
    // and the else branch runs.
    return if (localMask == 0xfffffbfd.toInt()) {
      ChecklistItem(
          id = id ?: throw missingProperty("id", "id", reader),
          serverId = serverId,
          listId = checklistId ?: throw missingProperty("listId", "checklist_id", reader),
          title = title ?: throw missingProperty("title", "title", reader),
          status = status ?: throw missingProperty("status", "status", reader),
          createdAt = createdAt ?: throw missingProperty("createdAt", "created_at", reader),
          updatedAt = updatedAt ?: throw missingProperty("updatedAt", "updated_at", reader),
          completedAt = completedAt,
          order = order ?: throw missingProperty("order", "list_order", reader),
          deleted = deleted ?: throw missingProperty("deleted", "deleted", reader),
          syncedAt = syncedAt
      )
    } else {
      // The parameter types match the Kotlin defaults constructor: the eleven property types,
      // followed by the int mask and the marker. Two threads may look it up at the same time, but
      // both get an equivalent constructor, so the race only repeats the lookup.
      @Suppress("UNCHECKED_CAST")
      val localConstructor: Constructor<ChecklistItem> = this.constructorRef
          ?: ChecklistItem::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaObjectType, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
          Long::class.javaObjectType, Float::class.javaPrimitiveType, Int::class.javaPrimitiveType,
          Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it }
      // Parameters whose mask bit is still set are replaced by ChecklistItem's declared defaults,
      // and the trailing null fills the marker slot.
      val localResult = localConstructor.newInstance(
          id ?: throw missingProperty("id", "id", reader),
          serverId,
          checklistId ?: throw missingProperty("listId", "checklist_id", reader),
          title ?: throw missingProperty("title", "title", reader),
          status ?: throw missingProperty("status", "status", reader),
          createdAt ?: throw missingProperty("createdAt", "created_at", reader),
          updatedAt ?: throw missingProperty("updatedAt", "updated_at", reader),
          completedAt,
          order ?: throw missingProperty("order", "list_order", reader),
          deleted ?: throw missingProperty("deleted", "deleted", reader),
          syncedAt,
          localMask,
          null
      )
      localResult
    }
  }

  public override fun toJson(writer: JsonWriter, value_: ChecklistItem?) {
    if (value_ == null) {
      // Null items are expected to be handled by wrapping this adapter with nullSafe, as the
      // message says.
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // These key names must match the options table so that a written item reads back with the same
    // values.
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("server_id")
    nullableIntAdapter.toJson(writer, value_.serverId)
    writer.name("checklist_id")
    stringAdapter.toJson(writer, value_.listId)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("status")
    intAdapter.toJson(writer, value_.status)
    writer.name("created_at")
    longAdapter.toJson(writer, value_.createdAt)
    writer.name("updated_at")
    longAdapter.toJson(writer, value_.updatedAt)
    writer.name("completed_at")
    nullableLongAdapter.toJson(writer, value_.completedAt)
    writer.name("list_order")
    floatAdapter.toJson(writer, value_.order)
    writer.name("deleted")
    intAdapter.toJson(writer, value_.deleted)
    writer.name("synced_at")
    nullableDoubleAdapter.toJson(writer, value_.syncedAt)
    writer.endObject()
  }
}
