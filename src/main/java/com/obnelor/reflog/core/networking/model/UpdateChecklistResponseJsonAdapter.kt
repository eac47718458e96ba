/*
 * Maps UpdateChecklistResponse to and from JSON with a required checklists array and an optional
 * errors array. fromJson walks the object's keys, assigns whichever of the two it recognises,
 * skips the rest, and validates after endObject. toJson always emits both names in a fixed order.
 * The two fields differ only in how they treat null: checklists throws on null or absence, while
 * errors accepts both.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class UpdateChecklistResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateChecklistResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("checklists", "errors")

    private val listOfPushedChecklistModelAdapter: JsonAdapter<List<PushedChecklistModel>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PushedChecklistModel::class.java), emptySet(),
            "checklists")

    /**
     * Declared nullable so that a JSON null or a missing errors key is kept as null instead of
     * being rejected.
     */
    private val nullableListOfUpdateErrorAdapter: JsonAdapter<List<UpdateError>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, UpdateError::class.java), emptySet(), "errors")

    override fun toJson(writer: JsonWriter, value_: UpdateChecklistResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("checklists")
        listOfPushedChecklistModelAdapter.toJson(writer, value_.checklists)
        writer.name("errors")
        // When errors is null, the writer's serializeNulls setting decides whether the errors name
        // and a null value appear.
        nullableListOfUpdateErrorAdapter.toJson(writer, value_.errors)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): UpdateChecklistResponse {
        var checklists: List<PushedChecklistModel>? = null
        var errors: List<UpdateError>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> checklists = listOfPushedChecklistModelAdapter.fromJson(reader) ?: throw unexpectedNull("checklists",
                    "checklists", reader)
                // Unlike the checklists branch, this one has no null check. A later duplicate
                // errors key replaces this value, even with null.
                1 -> errors = nullableListOfUpdateErrorAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return UpdateChecklistResponse(
            checklists = checklists ?: throw missingProperty("checklists", "checklists", reader),
            errors = errors
        )
    }

    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("UpdateChecklistResponse").append(')')
    }
}
