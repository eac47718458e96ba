/*
 * Converts GetRepeatingTask to and from JSON with one delegate adapter per field, all resolved
 * from the given Moshi when this adapter is built. fromJson collects each recognised key into a
 * local, skips unknown keys along with their values, and builds the object after endObject.
 * repeating_task is the only key that must appear with a non-null value. toJson writes the five
 * keys in the same order as the options list.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.RepeatingTask
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetRepeatingTaskJsonAdapter(moshi: Moshi) : JsonAdapter<GetRepeatingTask>() {
    /**
     * selectName returns the index of a key in this list, 0 to 4, or -1 for any other key, so
     * reordering it would send values to the wrong branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("repeating_task", "tag_ids",
            "reminder_patterns", "checklist", "board_list")

    private val repeatingTaskAdapter: JsonAdapter<RepeatingTask> = moshi.adapter(RepeatingTask::class.java, emptySet(), "task")

    /**
     * The element type is the boxed Integer so Moshi can build a List adapter for it.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "tags")

    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "reminders")

    private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> = moshi.adapter(ChecklistModel::class.java, emptySet(), "checklist")

    private val nullableRepeatingTaskBoardListAdapter: JsonAdapter<RepeatingTaskBoardList?> = moshi.adapter(RepeatingTaskBoardList::class.java, emptySet(), "boardList")

    override fun fromJson(reader: JsonReader): GetRepeatingTask {
        // Every local starts null, so a key absent from the input leaves its field null.
        var task: RepeatingTask? = null
        var tags: List<Int>? = null
        var reminders: List<String>? = null
        var checklist: ChecklistModel? = null
        var boardList: RepeatingTaskBoardList? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If a key occurs twice, the later value overwrites the earlier one; a JSON null
                // here throws instead.
                0 -> task = repeatingTaskAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("task", "repeating_task", reader)

                1 -> tags = nullableListOfIntAdapter.fromJson(reader)
                2 -> reminders = nullableListOfStringAdapter.fromJson(reader)
                3 -> checklist = nullableChecklistModelAdapter.fromJson(reader)
                4 -> boardList = nullableRepeatingTaskBoardListAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()

        // For input {"tag_ids":null} the loop ends with task still null, so this throws a
        // missing-property error and no object is created.
        return GetRepeatingTask(
                task = task ?: throw Util.missingProperty("task", "repeating_task", reader),
                tags = tags,
                reminders = reminders,
                checklist = checklist,
                boardList = boardList
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetRepeatingTask?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("repeating_task")
        repeatingTaskAdapter.toJson(writer, value_.task)
        writer.name("tag_ids")
        nullableListOfIntAdapter.toJson(writer, value_.tags)
        writer.name("reminder_patterns")
        nullableListOfStringAdapter.toJson(writer, value_.reminders)
        writer.name("checklist")
        nullableChecklistModelAdapter.toJson(writer, value_.checklist)
        writer.name("board_list")
        nullableRepeatingTaskBoardListAdapter.toJson(writer, value_.boardList)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(GetRepeatingTask)"
}
