/*
 * Reads and writes UpdateChecklistRequest as a JSON object whose only recognised key is
 * checklists. The list itself goes to a List<UpdateChecklist> adapter that Moshi resolves once at
 * construction.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class UpdateChecklistRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateChecklistRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("checklists")

    /**
     * The final argument only names the property in Moshi's error messages. Each element is
     * converted by whatever adapter Moshi finds for UpdateChecklist.
     */
    private val listOfUpdateChecklistAdapter: JsonAdapter<List<UpdateChecklist>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UpdateChecklist::class.java), emptySet(),
            "checklists")

    override fun toJson(writer: JsonWriter, value_: UpdateChecklistRequest?) {
        // Null is rejected rather than written, so callers that may hold null must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checklists")
        listOfUpdateChecklistAdapter.toJson(writer, value_.checklists)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): UpdateChecklistRequest {
        var checklists: List<UpdateChecklist>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> checklists = listOfUpdateChecklistAdapter.fromJson(reader) ?: throw unexpectedNull("checklists",
                    "checklists", reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A JSON null and an absent key both end in a JsonDataException. An empty array is
        // accepted and yields an empty list.
        return UpdateChecklistRequest(
            checklists = checklists ?: throw missingProperty("checklists", "checklists", reader)
        )
    }

    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("UpdateChecklistRequest").append(')')
    }
}
