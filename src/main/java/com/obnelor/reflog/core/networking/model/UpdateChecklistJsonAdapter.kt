/*
 * Converts an UpdateChecklist to and from a JSON object with two keys, checklist and items,
 * handing each value to a Moshi adapter obtained once in the constructor. Writing emits both keys
 * in a fixed order. Reading accepts them in any order, stores each in a local and skips unknown
 * keys. It builds the object only after the closing brace, so both required values are checked
 * together.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Checklist
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class UpdateChecklistJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateChecklist>() {
    /**
     * selectName returns the index in this list: 0 for checklist, 1 for items and -1 for any other
     * name. Reordering the list therefore means renumbering the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("checklist", "items")

    private val checklistAdapter: JsonAdapter<Checklist> =
        moshi.adapter(Checklist::class.java, emptySet(), "checklist")

    private val listOfNChecklistItemAdapter: JsonAdapter<List<NChecklistItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, NChecklistItem::class.java), emptySet(), "items")

    override fun toJson(writer: JsonWriter, value_: UpdateChecklist?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checklist")
        checklistAdapter.toJson(writer, value_.checklist)
        writer.name("items")
        listOfNChecklistItemAdapter.toJson(writer, value_.items)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): UpdateChecklist {
        var checklist: Checklist? = null
        var items: List<NChecklistItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated key overwrites the earlier value. A JSON null fails at once instead
                // of waiting for the missing-key check after endObject.
                0 -> checklist = checklistAdapter.fromJson(reader) ?: throw unexpectedNull("checklist",
                    "checklist", reader)
                1 -> items = listOfNChecklistItemAdapter.fromJson(reader) ?: throw unexpectedNull("items", "items",
                    reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdateChecklist(
            checklist = checklist ?: throw missingProperty("checklist", "checklist", reader),
            items = items ?: throw missingProperty("items", "items", reader)
        )
    }

    /**
     * Capacity 37 is the exact length of the label: 21 + 15 + 1 characters.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("UpdateChecklist").append(')')
    }
}
