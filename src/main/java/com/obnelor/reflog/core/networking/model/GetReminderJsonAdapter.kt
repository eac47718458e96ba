/*
 * Reads and writes GetReminder against Moshi's streaming reader and writer, handing each field's
 * value to an adapter fetched once from the given Moshi. fromJson walks the object key by key, so
 * key order does not matter, and requires only that reminder be present and non-null. toJson names
 * both keys in a fixed order.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Reminder
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetReminderJsonAdapter(moshi: Moshi) : JsonAdapter<GetReminder>() {
    /**
     * Position in this list is the index selectName returns, so the when branches in fromJson
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("reminder", "tag_ids")

    private val reminderAdapter: JsonAdapter<Reminder> = moshi.adapter(Reminder::class.java, emptySet(), "reminder")

    /**
     * Int::class.javaObjectType gives the boxed Integer element type, since a List cannot hold
     * primitive ints.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), emptySet(), "tags")

    override fun fromJson(reader: JsonReader): GetReminder {
        var reminder: Reminder? = null
        var tags: List<Int>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for reminder fails at once instead of being stored.
                0 -> reminder = reminderAdapter.fromJson(reader) ?: throw Util.unexpectedNull("reminder", "reminder", reader)
                1 -> tags = nullableListOfIntAdapter.fromJson(reader)
                -1 -> { reader.skipName(); reader.skipValue() }
            }
        }
        reader.endObject()
        // An object with no reminder key, such as {"tag_ids":[1]}, throws here, while a missing
        // tag_ids simply leaves tags null.
        return GetReminder(
            reminder = reminder ?: throw Util.missingProperty("reminder", "reminder", reader),
            tags = tags
        )
    }

    override fun toJson(writer: JsonWriter, value_: GetReminder?) {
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

    override fun toString(): String = "GeneratedJsonAdapter(GetReminder)"
}
