/*
 * Converts ReminderGetResponse to and from a JSON object by handing each field to a list adapter
 * obtained from the Moshi instance at construction. The options table fixes the order of the four
 * JSON names, and fromJson's when branches depend on that order: index 0 is reminders and 3 is
 * deleted_ids. Reading fills local variables in whatever key order the input uses, then builds the
 * object only after the closing brace is consumed. Writing emits the four names in a fixed order.
 * Only reminders is required; the other three may be missing or null.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ReminderGetResponseJsonAdapter(moshi: Moshi) : JsonAdapter<ReminderGetResponse>() {
    private val options: JsonReader.Options
    private val listOfGetReminderAdapter: JsonAdapter<List<GetReminder>>
    private val nullableListOfTagAdapter: JsonAdapter<List<Tag>?>
    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?>
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?>

    init {
        // selectName returns the position in this list, so reordering these strings would send
        // values to the wrong branch.
        this.options = JsonReader.Options.of("reminders", "tags", "errors", "deleted_ids")
        this.listOfGetReminderAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, GetReminder::class.java), emptySet(), "reminders")
        this.nullableListOfTagAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, Tag::class.java), emptySet(), "tags")
        this.nullableListOfUpdateErrorAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, UpdateError::class.java), emptySet(), "errors")
        // The element type is the boxed Integer because a generic List cannot take a primitive int
        // type argument.
        this.nullableListOfIntAdapter = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "deletedIds")
    }

    public override fun toJson(writer: JsonWriter, value_: ReminderGetResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("reminders")
        listOfGetReminderAdapter.toJson(writer, value_.reminders)
        writer.name("tags")
        nullableListOfTagAdapter.toJson(writer, value_.tags)
        writer.name("errors")
        nullableListOfUpdateErrorAdapter.toJson(writer, value_.errors)
        writer.name("deleted_ids")
        nullableListOfIntAdapter.toJson(writer, value_.deletedIds)
        writer.endObject()
    }

    public override fun fromJson(reader: JsonReader): ReminderGetResponse {
        var reminders: List<GetReminder>? = null
        var tags: List<Tag>? = null
        var errors: List<UpdateError>? = null
        var deletedIds: List<Int>? = null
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
                    reminders = listOfGetReminderAdapter.fromJson(reader)
                    // A JSON null for reminders is rejected here, while an absent key is caught
                    // after the loop at the missingProperty check.
                    if (reminders == null) {
                        throw Util.unexpectedNull("reminders", "reminders", reader)
                    }
                }
                // A null or missing tags value leaves tags null; a repeated key simply overwrites
                // the earlier value.
                1 -> tags = nullableListOfTagAdapter.fromJson(reader)
                2 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
                3 -> deletedIds = nullableListOfIntAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        if (reminders == null) {
            throw Util.missingProperty("reminders", "reminders", reader)
        }
        return ReminderGetResponse(reminders, tags, errors, deletedIds)
    }

    public override fun toString(): String {
        return buildString(41) { append("GeneratedJsonAdapter(ReminderGetResponse)") }
    }
}
