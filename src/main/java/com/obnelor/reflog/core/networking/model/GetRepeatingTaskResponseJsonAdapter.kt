/*
 * Maps GetRepeatingTaskResponse to and from JSON with one Moshi adapter per field, created once in
 * the constructor. fromJson gathers values by key index and drops unknown keys. It requires
 * repeating_tasks to be present and non-null, while tags, board_lists and deleted_ids may be
 * missing or null. toJson emits the four keys in options order.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetRepeatingTaskResponseJsonAdapter(moshi: Moshi) : JsonAdapter<GetRepeatingTaskResponse>() {
    /**
     * Indexes 0 to 3 here match the when branches in fromJson; a key outside the list yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("repeating_tasks", "tags",
            "board_lists", "deleted_ids")

    /**
     * Elements of repeating_tasks are read by whatever adapter Moshi supplies for
     * GetRepeatingTask, so that adapter's rules apply to each element.
     */
    private val listOfGetRepeatingTaskAdapter: JsonAdapter<List<GetRepeatingTask>> = moshi.adapter<List<GetRepeatingTask>>(Types.newParameterizedType(List::class.java, GetRepeatingTask::class.java), emptySet(), "tasks")

    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")

    private val nullableListOfNBoardListAdapter: JsonAdapter<List<NBoardList>?> = moshi.adapter(Types.newParameterizedType(List::class.java, NBoardList::class.java), emptySet(), "lists")

    /**
     * The last argument names the Kotlin property for error messages, while the JSON key is
     * deleted_ids.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "deletedIds")

    override fun fromJson(reader: JsonReader): GetRepeatingTaskResponse {
        var tasks: List<GetRepeatingTask>? = null
        var tags: List<Tag>? = null
        var lists: List<NBoardList>? = null
        var deletedIds: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array is accepted and gives an empty task list; only an explicit null
                // or an absent key fails.
                0 -> tasks = listOfGetRepeatingTaskAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("tasks", "repeating_tasks", reader)

                1 -> tags = nullableListOfTagAdapter.fromJson(reader)
                2 -> lists = nullableListOfNBoardListAdapter.fromJson(reader)
                3 -> deletedIds = nullableListOfIntAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // With {"tags":[]} alone, tasks stays null and missingProperty throws, naming both the
        // property tasks and the key repeating_tasks.
        return GetRepeatingTaskResponse(
                tasks = tasks ?: throw Util.missingProperty("tasks", "repeating_tasks", reader),
                tags = tags,
                lists = lists,
                deletedIds = deletedIds
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetRepeatingTaskResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("repeating_tasks")
        listOfGetRepeatingTaskAdapter.toJson(writer, value_.tasks)
        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value_.tags)
        writer.name("board_lists")
        nullableListOfNBoardListAdapter.toJson(writer, value_.lists)
        writer.name("deleted_ids")
        nullableListOfIntAdapter.toJson(writer, value_.deletedIds)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GetRepeatingTaskResponse)"
}
