/*
 * Converts RepeatingTaskInstance to and from a JSON object with three keys. fromJson matches keys
 * through a prebuilt options table, reads each value into a nullable local, and builds the object
 * only after the closing brace, once all three keys are present. toJson writes the same three keys
 * in a fixed order using String and Long adapters that Moshi supplies at construction.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RepeatingTaskInstanceJsonAdapter(moshi: Moshi) : JsonAdapter<RepeatingTaskInstance>() {
    /**
     * This order sets the indices selectName returns (0 rtask_id, 1 instance_id, 2
     * original_timestamp), which the when branches below rely on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("rtask_id", "instance_id", "original_timestamp")

    /**
     * Both string keys share this adapter; the last argument only names the field in Moshi error
     * messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "repeatingTaskId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "timestamp")

    override fun fromJson(reader: JsonReader): RepeatingTaskInstance {
        reader.beginObject()

        // Each local starts as null, so a null after the loop means that key never appeared.
        var repeatingTaskId: String? = null
        var taskId: String? = null
        var timestamp: Long? = null

        // If a key repeats, the later value overwrites the earlier one.
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                // unknown property: skip it
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    repeatingTaskId = this.stringAdapter.fromJson(reader)
                    // A key that is present but set to JSON null fails here with unexpectedNull,
                    // unlike an absent key, which fails after the loop.
                    if (repeatingTaskId == null) {
                        throw Util.unexpectedNull("repeatingTaskId", "rtask_id", reader)
                    }
                }
                1 -> {
                    taskId = this.stringAdapter.fromJson(reader)
                    if (taskId == null) {
                        throw Util.unexpectedNull("taskId", "instance_id", reader)
                    }
                }
                2 -> {
                    timestamp = this.longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "original_timestamp", reader)
                    }
                }

            }
        }
        reader.endObject()

        // These checks run after endObject, so an object holding only rtask_id and instance_id
        // fails with missingProperty for original_timestamp.
        if (repeatingTaskId == null) {
            throw Util.missingProperty("repeatingTaskId", "rtask_id", reader)
        }
        if (taskId == null) {
            throw Util.missingProperty("taskId", "instance_id", reader)
        }
        if (timestamp == null) {
            throw Util.missingProperty("timestamp", "original_timestamp", reader)
        }

        return RepeatingTaskInstance(repeatingTaskId, taskId, timestamp)
    }

    /**
     * A null value is rejected here rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: RepeatingTaskInstance?) {
        if(value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("rtask_id")
        this.stringAdapter.toJson(writer, value_.repeatingTaskId)
        writer.name("instance_id")
        this.stringAdapter.toJson(writer, value_.taskId)
        writer.name("original_timestamp")
        this.longAdapter.toJson(writer  , value_.timestamp)
        writer.endObject()
    }

    /**
     * The capacity of 43 equals the length of the fixed label.
     */
    override fun toString(): String = buildString(43) { append("GeneratedJsonAdapter(RepeatingTaskInstance)") }
}
