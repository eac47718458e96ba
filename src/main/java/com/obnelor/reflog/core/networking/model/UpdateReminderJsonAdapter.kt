/*
 * Converts UpdateReminder to and from a JSON object with a required reminder key and an optional
 * tag_ids list of integers. fromJson gathers values into locals and builds the object after the
 * object ends, and toJson always writes both keys in that order.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Reminder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class UpdateReminderJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateReminder>() {
    /**
     * The indexes here, 0 for reminder and 1 for tag_ids, must match the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reminder", "tag_ids")

    private val reminderAdapter: JsonAdapter<Reminder> = moshi.adapter(Reminder::class.java, emptySet(), "reminder")

    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "tags")

    override fun fromJson(reader: JsonReader): UpdateReminder? {
        reader.beginObject()
        var reminder: Reminder? = null
        var tags: List<Int>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unmatched name is still pending after selectName, so the name and then
                    // its value are skipped.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A reminder given as explicit null throws here; a missing reminder throws
                    // after endObject instead.
                    reminder = reminderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reminder", "reminder", reader)
                }
                1 -> {
                    tags = nullableListOfIntAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // tags stays null whether tag_ids was absent or null, e.g. {"reminder":{...}} yields tags
        // = null.
        return reminder?.let { UpdateReminder(reminder = it, tags = tags) }
                ?: throw Util.missingProperty("reminder", "reminder", reader)
    }

    override fun toJson(writer: JsonWriter, value_: UpdateReminder?) {
        // A null value throws; nullSafe() is required to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reminder")
        reminderAdapter.toJson(writer, value_.reminder)
        writer.name("tag_ids")
        nullableListOfIntAdapter.toJson(writer, value_.tags)
        writer.endObject()
    }

    override fun toString(): String = buildString(36) {
            append("GeneratedJsonAdapter(").append("UpdateReminder").append(')') }
}
