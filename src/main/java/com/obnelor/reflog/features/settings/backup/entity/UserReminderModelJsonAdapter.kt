/*
 * Converts a UserReminderModel to and from a JSON object with snake_case keys, and hands each
 * field to an adapter taken from the given Moshi instance at construction. fromJson reads the
 * object once, matching keys by their position in options, and builds the model only after
 * endObject. toJson writes all five keys in a fixed order. The reminder and synced_at values are
 * required and may not be null, while tags, sync_id and schema_version may be absent or null.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.db.entity.Reminder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

public class UserReminderModelJsonAdapter(moshi: Moshi) : JsonAdapter<UserReminderModel>() {
  /**
   * The index of each name here must match the branches in fromJson, so 0 is reminder and 4 is
   * schema_version.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("reminder", "tags", "sync_id",
      "synced_at", "schema_version")

  private val reminderAdapter: JsonAdapter<Reminder> = moshi.adapter<Reminder>(Reminder::class.java,
      emptySet(), "reminder")

  private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
      moshi.adapter<List<String>?>(Types.newParameterizedType(List::class.java, String::class.java),
      emptySet(), "tags")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "syncId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java,
      emptySet(), "syncedAt")

  /**
   * javaObjectType gives the boxed Integer type, so a JSON null can be read as null rather than as
   * a primitive int.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
      emptySet(), "schemaVersion")

  public override fun fromJson(reader: JsonReader): UserReminderModel {
    // Each local starts as null, so a key never seen can be told apart from one that was read; a
    // duplicated key keeps the later value.
    var reminder: Reminder? = null
    var tags: List<String>? = null
    var syncId: String? = null
    var syncedAt: Long? = null
    var schemaVersion: Int? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            // A JSON null for reminder is rejected here, and a missing reminder key is rejected
            // after the loop.
            reminder = reminderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reminder",
                "reminder", reader)
        }
        1 -> tags = nullableListOfStringAdapter.fromJson(reader)
        2 -> syncId = nullableStringAdapter.fromJson(reader)
        3 -> {
            syncedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt",
                "synced_at", reader)
        }
        4 -> schemaVersion = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // The whole value of an unknown key is skipped, nested objects included, so extra fields
          // do not break parsing.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing required key is reported with both its Kotlin name and its JSON name; for example,
    // an object with reminder but no synced_at fails here for syncedAt.
    return UserReminderModel(
        reminder = reminder ?: throw Util.missingProperty("reminder", "reminder", reader),
        tags = tags,
        syncId = syncId,
        syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
        schemaVersion = schemaVersion
    )
  }

  /**
   * A null model is rejected outright, while null optional fields are passed to their adapters as
   * they are.
   */
  public override fun toJson(writer: JsonWriter, value_: UserReminderModel?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("reminder")
    reminderAdapter.toJson(writer, value_.reminder)
    writer.name("tags")
    nullableListOfStringAdapter.toJson(writer, value_.tags)
    writer.name("sync_id")
    nullableStringAdapter.toJson(writer, value_.syncId)
    writer.name("synced_at")
    longAdapter.toJson(writer, value_.syncedAt)
    writer.name("schema_version")
    nullableIntAdapter.toJson(writer, value_.schemaVersion)
    writer.endObject()
  }

  /**
   * The 39 is only the starting capacity of the builder, not a limit on the result.
   */
  public override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("UserReminderModel").append(')')
  }
}
