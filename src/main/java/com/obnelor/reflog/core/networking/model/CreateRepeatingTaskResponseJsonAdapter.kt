/*
 * Converts CreateRepeatingTaskResponse to and from JSON with Moshi. The constructor looks up one
 * adapter per field type once, and every fromJson and toJson call reuses those adapters. fromJson
 * reads keys in any order into locals and builds the object only after the whole JSON object is
 * read. A missing or null repeating_task fails the parse, while the four list fields may be absent
 * or null. toJson writes all five keys in a fixed order.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class CreateRepeatingTaskResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CreateRepeatingTaskResponse>() {
    /**
     * The position of each key here is the number selectName returns, so reordering these entries
     * must be matched in the when branches of fromJson.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "repeating_task",
            "created_instances",
            "deleted_instance_ids",
            "tags",
            "board_lists",
        )

    private val getRepeatingTaskAdapter: JsonAdapter<GetRepeatingTask> =
        moshi.adapter(
            GetRepeatingTask::class.java, emptySet(), "task",
        )

    /**
     * The element type is built at runtime as List<GetNote>, because Kotlin generics are erased
     * and Moshi needs the full parameterized type.
     */
    private val nullableListOfGetNoteAdapter: JsonAdapter<List<GetNote>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, GetNote::class.java),
            emptySet(),
            "notes",
        )

    /**
     * Uses the boxed Integer type, because a List cannot hold primitive ints.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "deletedInstanceIds",
        )

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Tag::class.java),
            emptySet(),
            "tags",
        )

    private val nullableListOfNBoardListAdapter: JsonAdapter<List<NBoardList>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, NBoardList::class.java),
            emptySet(),
            "lists",
        )

    override fun fromJson(reader: JsonReader): CreateRepeatingTaskResponse {
        var task: GetRepeatingTask? = null
        var notes: List<GetNote>? = null
        var deletedInstanceIds: List<Int>? = null
        var tags: List<Tag>? = null
        var lists: List<NBoardList>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and an explicit null for a list key
            // leaves that field null, the same as when the key is absent.
            when (reader.selectName(options)) {
                // A JSON null here throws instead of being stored, and the error names both the
                // property task and the key repeating_task.
                0 ->
                    task = getRepeatingTaskAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "task", "repeating_task", reader,
                        )
                1 -> {
                    notes = nullableListOfGetNoteAdapter.fromJson(reader)
                }
                2 -> {
                    deletedInstanceIds = nullableListOfIntAdapter.fromJson(reader)
                }
                3 -> {
                    tags = nullableListOfTagAdapter.fromJson(reader)
                }
                4 -> {
                    lists = nullableListOfNBoardListAdapter.fromJson(reader)
                }
                -1 -> {
                    // selectName leaves an unmatched name unread, so the name is skipped first and
                    // then its value; for example, {"extra": [1,2]} is dropped whole.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // task is still null here only if its key never appeared, which throws missingProperty;
        // the list fields pass through exactly as read.
        return CreateRepeatingTaskResponse(
            task = task
                ?: throw Util.missingProperty(
                    "task", "repeating_task", reader,
                ),
            notes = notes,
            deletedInstanceIds = deletedInstanceIds,
            tags = tags,
            lists = lists,
        )
    }

    override fun toJson(writer: JsonWriter, value: CreateRepeatingTaskResponse?) {
        // The adapter is not null-safe itself, so callers writing a nullable value must wrap it
        // with nullSafe().
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("repeating_task")
        getRepeatingTaskAdapter.toJson(writer, value.task)
        writer.name("created_instances")
        nullableListOfGetNoteAdapter.toJson(writer, value.notes)
        writer.name("deleted_instance_ids")
        nullableListOfIntAdapter.toJson(writer, value.deletedInstanceIds)
        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value.tags)
        writer.name("board_lists")
        nullableListOfNBoardListAdapter.toJson(writer, value.lists)
        writer.endObject()
    }

    /**
     * The capacity of 49 is the exact length of the returned text.
     */
    override fun toString(): String =
        buildString(49) { append("GeneratedJsonAdapter(CreateRepeatingTaskResponse)") }
}
