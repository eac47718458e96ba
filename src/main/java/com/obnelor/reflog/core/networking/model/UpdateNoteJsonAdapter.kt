/*
 * Converts UpdateNote to and from a JSON object whose keys are note, tag_ids, reminders,
 * checklist_id and board_list. Each value is handed to a child adapter that the Moshi instance
 * supplies when this adapter is constructed. fromJson collects values into locals and builds the
 * object only after the closing brace, so key order in the input does not matter. toJson writes
 * all five keys in a fixed order, and note is the only required field.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Note
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UpdateNoteJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateNote>() {
    /**
     * selectName returns positions in this list, and the when branches in fromJson use them, so
     * reordering these names without renumbering the branches would put values in the wrong
     * fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("note", "tag_ids", "reminders", "checklist_id", "board_list")

    private val noteAdapter: JsonAdapter<Note> = moshi.adapter(Note::class.java, emptySet(), "note")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "tags")

    private val nullableListOfReminderToPushAdapter: JsonAdapter<List<ReminderToPush>?> = moshi.adapter(Types.newParameterizedType(List::class.java, ReminderToPush::class.java), emptySet(), "reminders")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "checklistId")

    /**
     * The last argument of each adapter lookup is only a property label for Moshi's error
     * messages; the JSON keys come from options.
     */
    private val nullableBoardListOrderAdapter: JsonAdapter<BoardListOrder?> = moshi.adapter(BoardListOrder::class.java, emptySet(), "list")

    override fun fromJson(reader: JsonReader): UpdateNote? {
        reader.beginObject()
        var note: Note? = null
        var tags: List<Int>? = null
        var reminders: List<ReminderToPush>? = null
        var checklistId: Int? = null
        var board: BoardListOrder? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName does not consume an unknown name, so the name and its value are
                    // skipped here; e.g. {"note":{...},"extra":1} gives an UpdateNote with every
                    // optional field null.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit null note fails at once, while an absent note is caught only
                    // after the loop.
                    note = noteAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note", "note", reader)
                }
                1 -> {
                    // If a key repeats, the later value overwrites the earlier one.
                    tags = nullableListOfIntAdapter.fromJson(reader)
                }
                2 -> {
                    reminders = nullableListOfReminderToPushAdapter.fromJson(reader)
                }
                3 -> {
                    checklistId = nullableIntAdapter.fromJson(reader)
                }
                4 -> {
                    board = nullableBoardListOrderAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return note?.let {
            UpdateNote(
                    note = it,
                    tags = tags,
                    reminders = reminders,
                    checklistId = checklistId,
                    list = board
            )
        } ?: throw Util.missingProperty("note", "note", reader)
    }

    override fun toJson(writer: JsonWriter, value_: UpdateNote?) {
        // A null value is rejected rather than written as JSON null, so callers that need nulls
        // must wrap this adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("note")
        noteAdapter.toJson(writer, value_.note)
        writer.name("tag_ids")
        nullableListOfIntAdapter.toJson(writer, value_.tags)
        writer.name("reminders")
        nullableListOfReminderToPushAdapter.toJson(writer, value_.reminders)
        writer.name("checklist_id")
        nullableIntAdapter.toJson(writer, value_.checklistId)
        writer.name("board_list")
        nullableBoardListOrderAdapter.toJson(writer, value_.list)
        writer.endObject()
    }

    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("UpdateNote").append(')') }
}
