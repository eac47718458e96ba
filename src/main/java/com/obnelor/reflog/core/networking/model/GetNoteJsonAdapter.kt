/*
 * Converts GetNote to and from a JSON object keyed note, tag_ids, reminders, checklist and
 * board_list. fromJson scans keys in any order into nullable locals and skips unknown ones. It
 * then requires note and passes the rest through unchanged, so an absent optional key and an
 * explicit null give the same null property. toJson writes the five keys in the order listed in
 * options. It delegates each value to its own adapter built once from the Moshi instance.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Note
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetNoteJsonAdapter(moshi: Moshi) : JsonAdapter<GetNote>() {

    /**
     * Order matters: each index is the case fromJson matches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("note",
            "tag_ids",
            "reminders",
            "checklist",
            "board_list")
    private val noteAdapter: JsonAdapter<Note> = moshi.adapter(Note::class.java, setOf(), "note")
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), setOf(), "tags")
    /**
     * Reminders are read as a list of NoteReminder objects by whatever adapter Moshi supplies for
     * that type.
     */
    private val nullableListOfNoteReminderAdapter: JsonAdapter<List<NoteReminder>?> = moshi.adapter(Types.newParameterizedType(List::class.java, NoteReminder::class.java), setOf(), "reminders")
    private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> = moshi.adapter(ChecklistModel::class.java, setOf(), "checklist")
    /**
     * The board_list key fills the property named list; the local in fromJson is called order.
     */
    private val nullableBoardListOrderAdapter: JsonAdapter<BoardListOrder?> = moshi.adapter(BoardListOrder::class.java, setOf(), "list")

    override fun fromJson(reader: JsonReader): GetNote {
        var note: Note? = null
        var noteTagIds: List<Int>? = null
        var reminders: List<NoteReminder>? = null
        var checklist: ChecklistModel? = null
        var order: BoardListOrder? = null

        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for note throws unexpectedNull naming both the property and its
                    // JSON key.
                    note =
                            noteAdapter.fromJson(reader) ?: throw Util.unexpectedNull("note", "note", reader)
                }
                1 -> {
                    noteTagIds = nullableListOfIntAdapter.fromJson(reader)
                }
                2 -> {
                    reminders = nullableListOfNoteReminderAdapter.fromJson(reader)
                }
                3 -> {
                    checklist = nullableChecklistModelAdapter.fromJson(reader)
                }
                4 -> {
                    order = nullableBoardListOrderAdapter.fromJson(reader)
                }
                -1 -> {
                    // Unknown keys and their values are skipped, so extra fields do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing note throws missingProperty; for example an object holding only tag_ids fails
        // here, while one holding only note gives null for the other four properties.
        return GetNote(
                note = note ?: throw Util.missingProperty("note", "note", reader),
                tags = noteTagIds,
                reminders = reminders,
                checklist = checklist,
                list = order
        )
    }

    override fun toJson(writer: JsonWriter, value: GetNote?) {
        // Throws for null; callers wanting null output wrap the adapter with nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("note")
        noteAdapter.toJson(writer, value.note)
        writer.name("tag_ids")
        nullableListOfIntAdapter.toJson(writer, value.tags)
        writer.name("reminders")
        nullableListOfNoteReminderAdapter.toJson(writer, value.reminders)
        writer.name("checklist")
        nullableChecklistModelAdapter.toJson(writer, value.checklist)
        writer.name("board_list")
        nullableBoardListOrderAdapter.toJson(writer, value.list)
        writer.endObject()
    }

    /**
     * 29 is the length of GeneratedJsonAdapter(GetNote).
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(")
        append("GetNote")
        append(')')
    }
}
