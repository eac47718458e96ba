/*
 * Converts PushedChecklistModel to and from JSON, handing the checklist and its item list to
 * adapters looked up once from Moshi. Both keys are mandatory. An explicit null fails as soon as
 * it is read, while an absent key fails only after the whole object has been consumed. Unknown
 * keys are skipped, so extra fields do not stop parsing.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.PushedChecklist
import com.obnelor.reflog.core.db.entity.PushedChecklistItem
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PushedChecklistModelJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PushedChecklistModel>() {
    /**
     * Index 0 is "checklist" and index 1 is "items", matching the when branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("checklist", "items")
    private val pushedChecklistAdapter: JsonAdapter<PushedChecklist> =
        moshi.adapter(PushedChecklist::class.java, emptySet(),
        "checklist")
    private val listOfPushedChecklistItemAdapter: JsonAdapter<List<PushedChecklistItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PushedChecklistItem::class.java),
        emptySet(), "items")

    override fun fromJson(reader: JsonReader): PushedChecklistModel {
        // Nullable locals hold the values until the object ends, since either key may come first
        // or be missing.
        var checklist: PushedChecklist? = null
        var items: List<PushedChecklistItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> checklist = pushedChecklistAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("checklist", "checklist", reader)
                1 -> items = listOfPushedChecklistItemAdapter.fromJson(reader) ?: throw
                    Util.unexpectedNull("items", "items", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty items array is accepted; only a null or absent key is rejected.
        return PushedChecklistModel(
            checklist = checklist ?: throw Util.missingProperty("checklist", "checklist", reader),
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    /**
     * Writes the checklist before the items, and throws on a null model rather than writing JSON
     * null.
     */
    override fun toJson(writer: JsonWriter, value: PushedChecklistModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checklist")
        pushedChecklistAdapter.toJson(writer, value.checklist)
        writer.name("items")
        listOfPushedChecklistItemAdapter.toJson(writer, value.items)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(PushedChecklistModel)"
}
