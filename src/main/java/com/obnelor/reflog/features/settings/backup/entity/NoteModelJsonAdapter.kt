/*
 * Converts a NoteModel to and from a JSON object, using one sub-adapter per property, each taken
 * from the Moshi instance passed in. fromJson collects values into nullable locals while walking
 * the keys in any order. It then builds the model, and throws if note, tags or synced_at is
 * missing. The other six properties are optional, so a missing key and an explicit null both give
 * null. toJson writes all nine keys in one fixed order, with the same JSON names that fromJson
 * accepts.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.db.entity.Note
import com.obnelor.reflog.core.db.entity.SingleReminder
import com.obnelor.reflog.domain.note.NoteBoardList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util as JsonErrors

class NoteModelJsonAdapter(moshi: Moshi) : JsonAdapter<NoteModel>() {
    /**
     * The branch numbers in fromJson are the indexes into this list, from note at 0 to
     * schema_version at 8, so any change to the order must also be made in the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("note", "tags", "checklist", "single_reminder", "reminders", "board_list", "sync_id", "synced_at", "schema_version")

    private val noteAdapter: JsonAdapter<Note> = moshi.adapter(Note::class.java, emptySet(), "note")

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "tags")

    /**
     * A nested checklist is read and written through whichever ChecklistModel adapter Moshi gives
     * back, so its required keys are checked there too.
     */
    private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> = moshi.adapter(ChecklistModel::class.java, emptySet(), "checklist")

    private val nullableSingleReminderAdapter: JsonAdapter<SingleReminder?> = moshi.adapter(SingleReminder::class.java, emptySet(), "reminder")

    private val nullableListOfSingleReminderAdapter: JsonAdapter<List<SingleReminder>?> = moshi.adapter(Types.newParameterizedType(List::class.java, SingleReminder::class.java), emptySet(), "reminders")

    private val nullableNoteBoardListAdapter: JsonAdapter<NoteBoardList?> = moshi.adapter(NoteBoardList::class.java, emptySet(), "list")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "syncId")

    /**
     * Long::class.java here is the primitive long type, so fromJson checks for null itself and
     * reports an explicit null for synced_at.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "syncedAt")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "schemaVersion")

    override fun toString(): String = "GeneratedJsonAdapter(NoteModel)"

    override fun fromJson(reader: JsonReader): NoteModel {
        reader.beginObject()
        var note: Note? = null
        var tags: List<String>? = null
        var checklist: ChecklistModel? = null
        var reminder: SingleReminder? = null
        var reminders: List<SingleReminder>? = null
        var list: NoteBoardList? = null
        var syncId: String? = null
        var syncedAt: Long? = null
        var schemaVersion: Int? = null
        while (reader.hasNext()) {
            // Unknown keys are skipped by name and then by value, so the reader stays aligned. A
            // duplicated key is read again, and its last value replaces the earlier one.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null for a required field (note, tags or synced_at) throws here
                    // at once. An absent key is caught later, when the model is built.
                    note = noteAdapter.fromJson(reader) ?: throw JsonErrors.unexpectedNull("note", "note", reader)
                }

                1 -> {
                    tags = listOfStringAdapter.fromJson(reader) ?: throw JsonErrors.unexpectedNull("tags", "tags", reader)
                }

                2 -> {
                    // The optional properties take whatever their adapter returns, so a JSON null
                    // simply leaves the local null.
                    checklist = nullableChecklistModelAdapter.fromJson(reader)
                }

                3 -> {
                    reminder = nullableSingleReminderAdapter.fromJson(reader)
                }

                4 -> {
                    reminders = nullableListOfSingleReminderAdapter.fromJson(reader)
                }

                5 -> {
                    list = nullableNoteBoardListAdapter.fromJson(reader)
                }

                6 -> {
                    syncId = nullableStringAdapter.fromJson(reader)
                }

                7 -> {
                    syncedAt = longAdapter.fromJson(reader) ?: throw JsonErrors.unexpectedNull("syncedAt", "synced_at", reader)
                }

                8 -> {
                    schemaVersion = nullableIntAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Missing required keys are reported in order: note first, then tags, then synced_at. For
        // example, an object with only tags and synced_at fails on note.
        return NoteModel(
            note = note ?: throw JsonErrors.missingProperty("note", "note", reader),
            tags = tags ?: throw JsonErrors.missingProperty("tags", "tags", reader),
            checklist = checklist,
            reminder = reminder,
            reminders = reminders,
            list = list,
            syncId = syncId,
            syncedAt = syncedAt ?: throw JsonErrors.missingProperty("syncedAt", "synced_at", reader),
            schemaVersion = schemaVersion
        )
    }

    /**
     * A null model throws NullPointerException; callers that may hold null must use nullSafe() on
     * this adapter.
     */
    override fun toJson(writer: JsonWriter, value_: NoteModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("note")
        noteAdapter.toJson(writer, value_.note)
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value_.tags)
        writer.name("checklist")
        nullableChecklistModelAdapter.toJson(writer, value_.checklist)
        writer.name("single_reminder")
        nullableSingleReminderAdapter.toJson(writer, value_.reminder)
        writer.name("reminders")
        nullableListOfSingleReminderAdapter.toJson(writer, value_.reminders)
        writer.name("board_list")
        nullableNoteBoardListAdapter.toJson(writer, value_.list)
        writer.name("sync_id")
        nullableStringAdapter.toJson(writer, value_.syncId)
        writer.name("synced_at")
        longAdapter.toJson(writer, value_.syncedAt)
        writer.name("schema_version")
        nullableIntAdapter.toJson(writer, value_.schemaVersion)
        writer.endObject()
    }
}
