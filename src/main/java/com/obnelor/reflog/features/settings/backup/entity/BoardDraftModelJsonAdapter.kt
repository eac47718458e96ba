/*
 * Converts BoardDraftModel to and from JSON with one delegate adapter per property, each taken
 * from the supplied Moshi at construction. fromJson streams the object's keys into local variables
 * and checks the required ones after the loop; toJson writes every property under its snake_case
 * key in a fixed order.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.db.entity.BoardDraft
import com.obnelor.reflog.core.db.entity.SingleReminder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BoardDraftModelJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BoardDraftModel>() {
  /**
   * selectName returns a position in this list, so the order must match branches 0 to 6 in
   * fromJson; reordering it sends values to the wrong field.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("draft",
      "tags", "single_reminder", "checklist", "sync_id", "synced_at", "schema_version")

  private val boardDraftAdapter: JsonAdapter<BoardDraft> = moshi.adapter(BoardDraft::class.java,
      emptySet(), "draft")

  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "tags")

  private val nullableSingleReminderAdapter: JsonAdapter<SingleReminder?> =
      moshi.adapter(SingleReminder::class.java, emptySet(), "reminder")

  private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> =
      moshi.adapter(ChecklistModel::class.java, emptySet(), "checklist")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "syncId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "syncedAt")

  /**
   * javaObjectType requests the boxed Integer adapter, so a JSON null reads as Kotlin null instead
   * of failing as a primitive.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "schemaVersion")

  override fun fromJson(reader: JsonReader): BoardDraftModel {
    var draft: BoardDraft? = null
    var tags: List<String>? = null
    var reminder: SingleReminder? = null
    var checklist: ChecklistModel? = null
    var syncId: String? = null
    var syncedAt: Long? = null
    var schemaVersion: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // Duplicate keys are not rejected; a later occurrence overwrites the earlier value.
      when (reader.selectName(options)) {
        // An explicit null for draft, tags or synced_at throws at once, while a missing key is
        // caught only after the loop.
        0 -> draft = boardDraftAdapter.fromJson(reader) ?: throw Util.unexpectedNull("draft",
            "draft", reader)
        1 -> tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags",
            "tags", reader)
        // For optional fields a null and an absent key both leave null, e.g.
        // {"draft":{...},"tags":[],"synced_at":5} yields null reminder, checklist, syncId and
        // schemaVersion.
        2 -> reminder = nullableSingleReminderAdapter.fromJson(reader)
        3 -> checklist = nullableChecklistModelAdapter.fromJson(reader)
        4 -> syncId = nullableStringAdapter.fromJson(reader)
        5 -> syncedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt",
            "synced_at", reader)
        6 -> schemaVersion = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required values still null here were never present, so missingProperty names the Kotlin
    // property and its JSON key, e.g. syncedAt and synced_at.
    return BoardDraftModel(
        draft = draft ?: throw Util.missingProperty("draft", "draft", reader),
        tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
        reminder = reminder,
        checklist = checklist,
        syncId = syncId,
        syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
        schemaVersion = schemaVersion
    )
  }

  override fun toJson(writer: JsonWriter, value: BoardDraftModel?) {
    // A null top-level value is refused; callers that need null support wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("draft")
    boardDraftAdapter.toJson(writer, value.draft)
    writer.name("tags")
    listOfStringAdapter.toJson(writer, value.tags)
    writer.name("single_reminder")
    nullableSingleReminderAdapter.toJson(writer, value.reminder)
    writer.name("checklist")
    nullableChecklistModelAdapter.toJson(writer, value.checklist)
    writer.name("sync_id")
    nullableStringAdapter.toJson(writer, value.syncId)
    writer.name("synced_at")
    longAdapter.toJson(writer, value.syncedAt)
    writer.name("schema_version")
    nullableIntAdapter.toJson(writer, value.schemaVersion)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString(37) {
      append("GeneratedJsonAdapter(").append("BoardDraftModel").append(')')
    }
  }
}
