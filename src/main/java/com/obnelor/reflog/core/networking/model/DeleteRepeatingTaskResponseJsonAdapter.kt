/*
 * Converts DeleteRepeatingTaskResponse to and from JSON with Moshi, reading the keys id and
 * deleted_instance_ids in any order and skipping all others. A missing or null id throws, while
 * deleted_instance_ids may be absent or null.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class DeleteRepeatingTaskResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeleteRepeatingTaskResponse>() {
    /**
     * Index 0 is id and index 1 is deleted_instance_ids, matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "deleted_instance_ids")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "taskId")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, Int::class.javaObjectType),
            emptySet(),
            "deletedInstanceIds",
        )

    override fun fromJson(reader: JsonReader): DeleteRepeatingTaskResponse {
        var taskId: Int? = null
        var deletedInstanceIds: List<Int>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for id throws, and the error names property taskId and key id.
                0 ->
                    taskId = intAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("taskId", "id", reader)
                1 -> {
                    deletedInstanceIds = nullableListOfIntAdapter.fromJson(reader)
                }
                -1 -> {
                    // selectName returned -1 without reading the name, so the name and value are
                    // skipped; for example, a "title" key is ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If id never appeared, taskId is still null and missingProperty throws; for example,
        // {"deleted_instance_ids":[3]} fails.
        return DeleteRepeatingTaskResponse(
            taskId = taskId
                ?: throw Util.missingProperty("taskId", "id", reader),
            deletedInstanceIds = deletedInstanceIds,
        )
    }

    override fun toJson(writer: JsonWriter, value: DeleteRepeatingTaskResponse?) {
        // The adapter is not null-safe, so wrap it with nullSafe() to write null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.taskId)
        writer.name("deleted_instance_ids")
        nullableListOfIntAdapter.toJson(writer, value.deletedInstanceIds)
        writer.endObject()
    }

    /**
     * 49 matches the length of the returned text.
     */
    override fun toString(): String =
        buildString(49) { append("GeneratedJsonAdapter(DeleteRepeatingTaskResponse)") }
}
