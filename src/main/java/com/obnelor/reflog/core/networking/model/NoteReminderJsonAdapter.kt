/*
 * Converts NoteReminder objects to and from a JSON object with keys id, local_id, timestamp and
 * rel_time, mapped to id, localId, startTime and pattern. fromJson streams the keys into nullable
 * locals and builds the reminder only after the object closes. toJson writes all four keys back in
 * a fixed order. The delegate adapters are looked up from Moshi once, in the constructor.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class NoteReminderJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NoteReminder>() {
    /**
     * selectName returns the index of a name in this list, so the order must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id",
            "local_id", "timestamp", "rel_time")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "id")

    /**
     * Shared by localId and pattern, which may both be null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "localId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
            emptySet(), "startTime")

    override fun toString(): String = "GeneratedJsonAdapter(NoteReminder)"

    override fun fromJson(reader: JsonReader): NoteReminder {
        var id: Int? = null
        var localId: String? = null
        var startTime: Long? = null
        var pattern: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for id throws a JsonDataException instead of leaving
                    // id unset.
                    id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    localId = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    startTime = longAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("startTime", "timestamp", reader)
                }
                3 -> {
                    pattern = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject();
        // A required key that never appeared throws here, after the whole object is read. An
        // absent local_id or rel_time simply becomes null.
        return NoteReminder(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                localId = localId,
                startTime = startTime ?: throw Util.missingProperty("startTime", "timestamp", reader),
                pattern = pattern
        )
    }

    override fun toJson(writer: JsonWriter, value: NoteReminder?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        intAdapter.toJson(writer, value.id)
        writer.name("local_id")
        nullableStringAdapter.toJson(writer, value.localId)
        writer.name("timestamp")
        longAdapter.toJson(writer, value.startTime)
        writer.name("rel_time")
        nullableStringAdapter.toJson(writer, value.pattern)
        writer.endObject()
    }
}
