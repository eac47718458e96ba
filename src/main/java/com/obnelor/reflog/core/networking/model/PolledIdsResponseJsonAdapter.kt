/*
 * Converts the polling response between JSON and PolledIdsResponse. Keys may arrive in any order;
 * each is read into a local variable, and the object is built only once the JSON object closes.
 * The integer "success" field is required, while the six id lists are optional and stay null when
 * absent. Three keys map to differently named properties: "board_lists" to lists,
 * "repeating_tasks" to rtasks and "templates" to bookmarks.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PolledIdsResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PolledIdsResponse>() {
    /**
     * selectName returns a key's position in this table, so the order must match the when branches
     * in fromJson; reordering it without them would put values into the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("success",
        "notes", "tags", "board_lists", "repeating_tasks", "reminders", "templates")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
        "success")
    /**
     * One adapter serves all six id lists because they share the element type PolledId; the
     * "notes" argument only names a property for Moshi's error messages.
     */
    private val nullableListOfPolledIdAdapter: JsonAdapter<List<PolledId>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PolledId::class.java),
        emptySet(), "notes")

    override fun fromJson(reader: JsonReader): PolledIdsResponse {
        var success: Int? = null
        var notes: List<PolledId>? = null
        var tags: List<PolledId>? = null
        var boardLists: List<PolledId>? = null
        var repeatingTasks: List<PolledId>? = null
        var reminders: List<PolledId>? = null
        var templates: List<PolledId>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for "success" fails here at once because the property cannot
                    // hold null; a repeated key overwrites the earlier value.
                    success = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("success", "success",
                        reader)
                }
                1 -> notes = nullableListOfPolledIdAdapter.fromJson(reader)
                2 -> tags = nullableListOfPolledIdAdapter.fromJson(reader)
                3 -> boardLists = nullableListOfPolledIdAdapter.fromJson(reader)
                4 -> repeatingTasks = nullableListOfPolledIdAdapter.fromJson(reader)
                5 -> reminders = nullableListOfPolledIdAdapter.fromJson(reader)
                6 -> templates = nullableListOfPolledIdAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing "success" is reported only here, after the whole object has been consumed;
        // absent lists pass through as null.
        return PolledIdsResponse(
            success = success ?: throw Util.missingProperty("success", "success", reader),
            notes = notes,
            tags = tags,
            lists = boardLists,
            rtasks = repeatingTasks,
            reminders = reminders,
            bookmarks = templates
        )
    }

    /**
     * Writes all seven keys in a fixed order and hands null lists to the delegate as nulls. A null
     * response throws rather than writing JSON null, so nullable uses must go through nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PolledIdsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("success")
        intAdapter.toJson(writer, value.success)
        writer.name("notes")
        nullableListOfPolledIdAdapter.toJson(writer, value.notes)
        writer.name("tags")
        nullableListOfPolledIdAdapter.toJson(writer, value.tags)
        writer.name("board_lists")
        nullableListOfPolledIdAdapter.toJson(writer, value.lists)
        writer.name("repeating_tasks")
        nullableListOfPolledIdAdapter.toJson(writer, value.rtasks)
        writer.name("reminders")
        nullableListOfPolledIdAdapter.toJson(writer, value.reminders)
        writer.name("templates")
        nullableListOfPolledIdAdapter.toJson(writer, value.bookmarks)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PolledIdsResponse)"
}
