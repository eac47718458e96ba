/*
 * Converts PollingGetResponse to and from JSON, with one delegate adapter per section, each looked
 * up once from Moshi at construction. fromJson reads keys in any order and skips unknown ones. No
 * section is required, so an empty JSON object yields a response with all six properties null.
 * toJson writes the sections back under the same keys in a fixed order.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class PollingGetResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PollingGetResponse>() {
    /**
     * Each name's position is the index selectName returns, so this order must line up with the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notes",
        "templates", "reminders", "repeating_tasks", "board_lists", "tags")
    private val nullableNoteGetResponseAdapter: JsonAdapter<NoteGetResponse?> =
        moshi.adapter(NoteGetResponse::class.java, emptySet(),
        "notes")
    private val nullableBookmarkGetResponseAdapter: JsonAdapter<BookmarkGetResponse?> =
        moshi.adapter(BookmarkGetResponse::class.java, emptySet(),
        "templates")
    private val nullableReminderGetResponseAdapter: JsonAdapter<ReminderGetResponse?> =
        moshi.adapter(ReminderGetResponse::class.java, emptySet(),
        "reminders")
    /**
     * The last argument is the Kotlin property name used in Moshi's error messages, which is why
     * it reads "rTasks" and not the JSON key.
     */
    private val nullableGetRepeatingTaskResponseAdapter: JsonAdapter<GetRepeatingTaskResponse?> =
        moshi.adapter(GetRepeatingTaskResponse::class.java, emptySet(),
        "rTasks")
    private val nullableBoardListGetResponseAdapter: JsonAdapter<BoardListGetResponse?> =
        moshi.adapter(BoardListGetResponse::class.java, emptySet(),
        "lists")
    /**
     * Tags are a plain list of Tag entities rather than a wrapper response like the other
     * sections.
     */
    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(Types.newParameterizedType(
            List::class.java, Tag::class.java), emptySet(),
        "tags")

    override fun fromJson(reader: JsonReader): PollingGetResponse {
        var notes: NoteGetResponse? = null
        var templates: BookmarkGetResponse? = null
        var reminders: ReminderGetResponse? = null
        var rTasks: GetRepeatingTaskResponse? = null
        var lists: BoardListGetResponse? = null
        var tags: List<Tag>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Each branch keeps the last value it sees, so a duplicated key overwrites the
                // first occurrence.
                0 -> notes = nullableNoteGetResponseAdapter.fromJson(reader)
                1 -> templates = nullableBookmarkGetResponseAdapter.fromJson(reader)
                2 -> reminders = nullableReminderGetResponseAdapter.fromJson(reader)
                3 -> rTasks = nullableGetRepeatingTaskResponseAdapter.fromJson(reader)
                4 -> lists = nullableBoardListGetResponseAdapter.fromJson(reader)
                5 -> tags = nullableListOfTagAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace, leaving the reader positioned after this object
        // for any enclosing parser.
        reader.endObject()
        return PollingGetResponse(
            notes = notes,
            templates = templates,
            reminders = reminders,
            rTasks = rTasks,
            lists = lists,
            tags = tags
        )
    }

    /**
     * A null response throws instead of being written as JSON null, so nullable uses need
     * nullSafe(); null sections are handed to their delegates as nulls.
     */
    override fun toJson(writer: JsonWriter, value: PollingGetResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notes")
        nullableNoteGetResponseAdapter.toJson(writer, value.notes)
        writer.name("templates")
        nullableBookmarkGetResponseAdapter.toJson(writer, value.templates)
        writer.name("reminders")
        nullableReminderGetResponseAdapter.toJson(writer, value.reminders)
        writer.name("repeating_tasks")
        nullableGetRepeatingTaskResponseAdapter.toJson(writer, value.rTasks)
        writer.name("board_lists")
        nullableBoardListGetResponseAdapter.toJson(writer, value.lists)
        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value.tags)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PollingGetResponse)"
}
