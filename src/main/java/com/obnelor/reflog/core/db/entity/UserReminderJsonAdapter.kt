/*
 * Reads and writes UserReminder objects as JSON objects with snake_case keys, handing each value
 * to Moshi's String, Long and Int adapters. fromJson stores each field in a nullable local as it
 * arrives, in any key order, and builds the object only after the JSON object closes. toJson
 * writes all six fields in a fixed order. A JSON null for any field, or a missing field other than
 * skip_sync, raises JsonDataException.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UserReminderJsonAdapter(moshi: Moshi) : JsonAdapter<UserReminder>() {
  /**
   * selectName returns the position of a name in this list, and fromJson's when branches depend on
   * it: 0 is id and 5 is skip_sync. Reordering these names without changing the branches would
   * store values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id",
      "reminder_id",
      "created_at",
      "updated_at",
      "is_deleted",
      "skip_sync")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "createdAt")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      emptySet(), "isDeleted")

  override fun fromJson(reader: JsonReader): UserReminder {
    var id: String? = null
    var reminderId: String? = null
    var createdAt: Long? = null
    var updatedAt: Long? = null
    var isDeleted: Int? = null
    // skipSync stays null when the key is absent, so the data class default can apply when the
    // object is built.
    var skipSync: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'id' was null at ${reader.path}")
        1 -> reminderId = stringAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'reminderId' was null at ${reader.path}")
        2 -> createdAt = longAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'createdAt' was null at ${reader.path}")
        3 -> updatedAt = longAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'updatedAt' was null at ${reader.path}")
        4 -> isDeleted = intAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'isDeleted' was null at ${reader.path}")
        5 -> skipSync = intAdapter.fromJson(reader) ?:
            throw JsonDataException("Non-null value 'skipSync' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return UserReminder(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        reminderId = reminderId ?: throw JsonDataException("Required property 'reminderId' missing at ${reader.path}"),
        createdAt = createdAt ?: throw JsonDataException("Required property 'createdAt' missing at ${reader.path}"),
        updatedAt = updatedAt ?: throw JsonDataException("Required property 'updatedAt' missing at ${reader.path}"),
        isDeleted = isDeleted ?: throw JsonDataException("Required property 'isDeleted' missing at ${reader.path}")
    ).let {
      // The constructor sets skipSync to its default of 0, and a value read from JSON replaces it.
      // For example, JSON without skip_sync gives skipSync 0, and "skip_sync": 1 gives 1.
      it.copy(
          skipSync = skipSync ?: it.skipSync
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: UserReminder?) {
    // The value is nullable only because of the JsonAdapter signature. A null is rejected here
    // rather than written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("reminder_id")
    stringAdapter.toJson(writer, value.reminderId)
    writer.name("created_at")
    longAdapter.toJson(writer, value.createdAt)
    writer.name("updated_at")
    longAdapter.toJson(writer, value.updatedAt)
    writer.name("is_deleted")
    intAdapter.toJson(writer, value.isDeleted)
    // skip_sync is always written, even when it holds the default 0.
    writer.name("skip_sync")
    intAdapter.toJson(writer, value.skipSync)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(UserReminder)"
}
