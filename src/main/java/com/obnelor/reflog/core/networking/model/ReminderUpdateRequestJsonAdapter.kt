/*
 * Converts ReminderUpdateRequest to and from a single-key JSON object, handing the reminders array
 * to a List<UpdateReminder> adapter obtained from Moshi at construction. Reading skips every other
 * key and requires reminders to be present and non-null. Writing emits only that key.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReminderUpdateRequestJsonAdapter(moshi: Moshi) : JsonAdapter<ReminderUpdateRequest>() {
    private val options: JsonReader.Options
    private val listOfUpdateReminderAdapter: JsonAdapter<List<UpdateReminder>>

    init {
        this.options = JsonReader.Options.of("reminders")
        this.listOfUpdateReminderAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, UpdateReminder::class.java), emptySet(), "reminders")
    }

    public override fun toJson(writer: JsonWriter, value_: ReminderUpdateRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reminders")
        listOfUpdateReminderAdapter.toJson(writer, value_.reminders)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): ReminderUpdateRequest {
        var reminders: List<UpdateReminder>? = null
        reader.beginObject()
        while (true) {
            // hasNext turns false at the object's closing brace, so the loop reads each name/value
            // pair once before endObject.
            if (!reader.hasNext()) break
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name: skip it together with its value
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // If reminders appears twice, the later array replaces the earlier one; a JSON
                    // null throws immediately.
                    reminders = listOfUpdateReminderAdapter.fromJson(reader)
                    if (reminders == null) {
                        throw Util.unexpectedNull("reminders", "reminders", reader)
                    }
                }
            }
        }
        reader.endObject()
        // An object without the key, such as {}, reaches here with reminders still null and fails
        // as a missing property.
        if (reminders == null) {
            throw Util.missingProperty("reminders", "reminders", reader)
        }
        return ReminderUpdateRequest(reminders)
    }

    public override fun toString(): String {
        return buildString(43) { append("GeneratedJsonAdapter(ReminderUpdateRequest)") }
    }
}
