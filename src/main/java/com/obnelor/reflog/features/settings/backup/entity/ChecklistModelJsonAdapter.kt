/*
 * Converts a ChecklistModel to and from a JSON object with the keys checklist, items and
 * schema_version, passing each value to an adapter taken from the Moshi instance given to the
 * constructor. fromJson reads the keys in any order into locals and builds the model only after
 * the object is closed, so required keys are checked once, at the end. toJson always writes the
 * three keys in the same fixed order.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.db.entity.Checklist
import com.obnelor.reflog.core.db.entity.ChecklistItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import com.squareup.moshi.internal.Util as JsonErrors

class ChecklistModelJsonAdapter(moshi: Moshi) : JsonAdapter<ChecklistModel>() {
    /**
     * selectName returns each name's position in this list, and the when branches in fromJson
     * match on those indexes, so renaming or reordering a key here means changing those branches
     * too.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("checklist", "items", "schema_version")

    private val checklistAdapter: JsonAdapter<Checklist> = moshi.adapter(Checklist::class.java, emptySet(), "checklist")

    private val listOfChecklistItemAdapter: JsonAdapter<List<ChecklistItem>> = moshi.adapter(Types.newParameterizedType(List::class.java, ChecklistItem::class.java), emptySet(), "items")

    /**
     * The boxed Integer type lets a JSON null decode to null instead of failing, and a missing key
     * just leaves the local null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "schemaVersion")

    override fun toString(): String = "GeneratedJsonAdapter(ChecklistModel)"

    override fun fromJson(reader: JsonReader): ChecklistModel {
        reader.beginObject()
        var checklist: Checklist? = null
        var items: List<ChecklistItem>? = null
        var schemaVersion: Int? = null
        while (reader.hasNext()) {
            // -1 marks a key not in options. Skipping both its name and its value keeps the reader
            // in step, so extra keys are ignored. If a key appears twice, it is read again and the
            // last value wins.
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // An explicit null for a required field fails here at once, naming the
                    // property and the reader path. An absent key fails only later, when the model
                    // is built.
                    checklist = checklistAdapter.fromJson(reader) ?: throw JsonErrors.unexpectedNull("checklist", "checklist", reader)
                }

                1 -> {
                    items = listOfChecklistItemAdapter.fromJson(reader) ?: throw JsonErrors.unexpectedNull("items", "items", reader)
                }

                2 -> {
                    schemaVersion = nullableIntAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        // Requires checklist and items. For example, {"checklist":{...}} with no items key throws
        // missingProperty for items, and schema_version may be left out.
        return ChecklistModel(
            checklist = checklist ?: throw JsonErrors.missingProperty("checklist", "checklist", reader),
            items = items ?: throw JsonErrors.missingProperty("items", "items", reader),
            schemaVersion = schemaVersion
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChecklistModel?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checklist")
        checklistAdapter.toJson(writer, value_.checklist)
        writer.name("items")
        listOfChecklistItemAdapter.toJson(writer, value_.items)
        writer.name("schema_version")
        nullableIntAdapter.toJson(writer, value_.schemaVersion)
        writer.endObject()
    }
}
