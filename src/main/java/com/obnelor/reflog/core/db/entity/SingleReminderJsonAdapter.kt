/*
 * Converts SingleReminder objects to and from a JSON object with the keys id, timestamp, type,
 * relative_time and created_at, using one Moshi adapter per value type. fromJson reads the object
 * key by key and stores each recognized value in a local. It builds the reminder only after the
 * object is closed, so key order in the input does not matter. toJson writes the same five keys
 * back in a fixed order. The options table and the when branches share positions, so they must be
 * changed together.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import s4.AdapterLookup
import s4.TextLookup

class SingleReminderJsonAdapter(moshi: Moshi) : JsonAdapter<SingleReminder>() {
    /**
     * Position in this list is the index that selectName returns, so 0 means id and 4 means
     * created_at.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "timestamp", "type", "relative_time", "created_at")
    private val stringAdapter: JsonAdapter<String> = AdapterLookup.adapter(moshi, String::class.java, "id", "adapter(...)")
    /**
     * Shared by timestamp and created_at, which are both non-null Long values.
     */
    private val longAdapter: JsonAdapter<Long> = AdapterLookup.adapter(moshi, Long::class.java, "timestamp", "adapter(...)")
    private val intAdapter: JsonAdapter<Int> = AdapterLookup.adapter(moshi, Int::class.java, "type", "adapter(...)")
    /**
     * Used for relative_time, the only field here that may be null or absent.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = AdapterLookup.adapter(moshi, String::class.java, "relativeTime", "adapter(...)")

    /**
     * An explicit JSON null for a non-null field fails at once with unexpectedNull. A key that
     * never appears fails after the object ends with missingProperty. A repeated key keeps the
     * later value, because each branch overwrites its local.
     */
    override fun fromJson(reader: JsonReader): SingleReminder {
        var id: String? = null
        var timestamp: Long? = null
        var type: Int? = null
        var relativeTime: String? = null
        var createdAt: Long? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    // skipValue has to follow skipName so the next hasNext call sees the following
                    // key, not this key's value.
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    timestamp = longAdapter.fromJson(reader)
                    if (timestamp == null) throw Util.unexpectedNull("timestamp", "timestamp", reader)
                }
                2 -> {
                    type = intAdapter.fromJson(reader)
                    if (type == null) throw Util.unexpectedNull("type", "type", reader)
                }
                3 -> {
                    // There is no null check, so a JSON null and a missing key both leave
                    // relativeTime null.
                    relativeTime = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    createdAt = longAdapter.fromJson(reader)
                    if (createdAt == null) throw Util.unexpectedNull("createdAt", "created_at", reader)
                }
            }
        }
        reader.endObject()
        // Every field except relativeTime is required. For example, input holding only id and
        // timestamp throws missingProperty for type.
        return SingleReminder(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
            type = type ?: throw Util.missingProperty("type", "type", reader),
            relativeTime = relativeTime,
            createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: SingleReminder?) {
        // A null reminder is rejected instead of being written as JSON null.
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.timestamp)
        writer.name("type")
        // Integer.valueOf boxes the Int for the generic adapter.
        intAdapter.toJson(writer, Integer.valueOf(value.type))
        writer.name("relative_time")
        // The name is always written first. Whether a null relative_time value then appears in the
        // output depends on the writer's serializeNulls setting.
        nullableStringAdapter.toJson(writer, value.relativeTime)
        writer.name("created_at")
        longAdapter.toJson(writer, value.createdAt)
        writer.endObject()
    }

    override fun toString(): String {
        return TextLookup.build(36, "GeneratedJsonAdapter(SingleReminder)", "toString(...)")
    }
}
