/*
 * Converts ReminderUpdateResponse to and from a JSON object with reminders and errors keys, each
 * handled by a list adapter built from Moshi once in the constructor. fromJson reads keys in any
 * order and ignores unknown ones. It builds the result only after endObject, so a truncated object
 * fails before construction. reminders must be present and non-null, while errors may be missing
 * or null.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.PushedReminder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReminderUpdateResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ReminderUpdateResponse>() {
    private val options: JsonReader.Options
    private val listOfPushedReminderAdapter: JsonAdapter<List<PushedReminder>>
    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?>

    init {
        // Index 0 maps to reminders and 1 to errors in the when block below, so this list and
        // those branches must change together.
        this.options = JsonReader.Options.of("reminders", "errors")
        this.listOfPushedReminderAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, PushedReminder::class.java), emptySet(), "reminders")
        this.nullableListOfUpdateErrorAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, UpdateError::class.java), emptySet(), "errors")
    }

    public override fun toJson(writer: JsonWriter, value_: ReminderUpdateResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reminders")
        listOfPushedReminderAdapter.toJson(writer, value_.reminders)
        writer.name("errors")
        // A null errors list is passed to the writer as a null value; whether the name then
        // appears depends on the writer's serializeNulls setting.
        nullableListOfUpdateErrorAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): ReminderUpdateResponse {
        var reminders: List<PushedReminder>? = null
        var errors: List<UpdateError>? = null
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
                    reminders = listOfPushedReminderAdapter.fromJson(reader)
                    if (reminders == null) {
                        throw Util.unexpectedNull("reminders", "reminders", reader)
                    }
                }
                // For example {"reminders":[]} yields an empty reminder list and null errors.
                1 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        if (reminders == null) {
            throw Util.missingProperty("reminders", "reminders", reader)
        }
        return ReminderUpdateResponse(reminders, errors)
    }

    public override fun toString(): String {
        return buildString(44) { append("GeneratedJsonAdapter(ReminderUpdateResponse)") }
    }
}
