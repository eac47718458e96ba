/*
 * Parses and writes NotesUpdateResponse, where notes must be present and non-null but errors may
 * be missing or null. Reading walks the object key by key, fills two locals and builds the
 * response only after endObject. Unknown keys are skipped along with their values. Writing emits
 * notes first, then errors.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.PushedNote
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util

class NotesUpdateResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<NotesUpdateResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("notes",
      "errors")

  private val listOfPushedNoteAdapter: JsonAdapter<List<PushedNote>> = moshi.adapter(Types.newParameterizedType(List::class.java, PushedNote::class.java),
      emptySet(), "notes")

  /**
   * Typed as nullable, so an explicit JSON null for errors passes through as null instead of
   * throwing.
   */
  private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, UpdateError::class.java),
      emptySet(), "errors")

  override fun toString(): String = "GeneratedJsonAdapter(NotesUpdateResponse)"

  override fun fromJson(reader: JsonReader): NotesUpdateResponse {
    var notes: List<PushedNote>? = null
    var errors: List<UpdateError>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A null notes array throws a JsonDataException that names both the property and the
          // JSON key.
          notes = listOfPushedNoteAdapter.fromJson(reader) ?: throw Util.unexpectedNull("notes", "notes",
              reader)
        }
        1 -> {
          errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
        }
      }
    }
    reader.endObject();
    return NotesUpdateResponse(
        notes = notes ?: throw Util.missingProperty("notes", "notes", reader),
        errors = errors
    )
  }

  override fun toJson(writer: JsonWriter, value: NotesUpdateResponse?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("notes")
    listOfPushedNoteAdapter.toJson(writer, value.notes)
    writer.name("errors")
    // When the writer's serializeNulls is off, which is the default, a null errors list is dropped
    // together with its key.
    nullableListOfUpdateErrorAdapter.toJson(writer, value.errors)
    writer.endObject()
  }
}
