/*
 * Converts ReminderToPush to and from a JSON object, passing the id, timestamp and pattern through
 * a string, a long and a nullable string adapter taken from Moshi. fromJson collects fields in any
 * key order into nullable locals and skips names outside the options table. It checks the two
 * required fields only after the object ends. The written JSON always has the order local_id,
 * timestamp, rel_time.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ReminderToPushJsonAdapter(moshi: Moshi) : JsonAdapter<ReminderToPush>() {
    private val options: JsonReader.Options
    private val longAdapter: JsonAdapter<Long>
    private val nullableStringAdapter: JsonAdapter<String?>
    private val stringAdapter: JsonAdapter<String>

    init {
        this.options = JsonReader.Options.of("local_id", "timestamp", "rel_time")
        // The same String class backs both stringAdapter and nullableStringAdapter; the split
        // between required and optional comes from the null checks in fromJson.
        this.stringAdapter = moshi.adapter(String::class.java, emptySet(), "id")
        this.longAdapter = moshi.adapter(Long::class.java, emptySet(), "timestamp")
        this.nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "pattern")
    }

    public override fun toJson(writer: JsonWriter, value_: ReminderToPush?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("local_id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("timestamp")
        longAdapter.toJson(writer, value_.timestamp)
        writer.name("rel_time")
        nullableStringAdapter.toJson(writer, value_.pattern)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): ReminderToPush {
        var id: String? = null
        // Boxed and nullable so that null can mark a timestamp that never appeared; for example
        // {"local_id":"a"} ends the loop with timestamp still null and fails at the
        // missingProperty check.
        var timestamp: Long? = null
        var pattern: String? = null
        reader.beginObject()
        while (true) {
            if (!reader.hasNext()) break
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "local_id", reader)
                    }
                }
                1 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) {
                        throw Util.unexpectedNull("timestamp", "timestamp", reader)
                    }
                }
                // rel_time may be absent or null; either way pattern stays null in the result.
                2 -> pattern = nullableStringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        if (id == null) {
            throw Util.missingProperty("id", "local_id", reader)
        }
        if (timestamp == null) {
            throw Util.missingProperty("timestamp", "timestamp", reader)
        }
        return ReminderToPush(id, timestamp, pattern)
    }

    public override fun toString(): String {
        return buildString(36) { append("GeneratedJsonAdapter(ReminderToPush)") }
    }
}
