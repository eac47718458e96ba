/*
 * Converts RepeatingTaskBoardList to and from a JSON object with a single optional key, list_id.
 * fromJson scans the object's keys and keeps the last list_id it sees. toJson always emits that
 * key.
 */
package com.obnelor.reflog.core.networking.model

class RepeatingTaskBoardListJsonAdapter(moshi: com.squareup.moshi.Moshi): com.squareup.moshi.JsonAdapter<RepeatingTaskBoardList>() {
    private val options: com.squareup.moshi.JsonReader.Options = com.squareup.moshi.JsonReader.Options.of("list_id")

    private val nullableIntAdapter: com.squareup.moshi.JsonAdapter<kotlin.Int?> = moshi.adapter(kotlin.Int::class.javaObjectType, emptySet(), "listId")
    override fun toString(): String = "GeneratedJsonAdapter(RepeatingTaskBoardList)"
    override fun fromJson(reader: com.squareup.moshi.JsonReader): RepeatingTaskBoardList {
        var listId: kotlin.Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns 0 for list_id and -1 for any other key.
            when (reader.selectName(options)) {
                // A missing or null list_id leaves listId null, and no error is raised.
                0 -> listId = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return RepeatingTaskBoardList(
            listId = listId)
    }

    override fun toJson(writer: com.squareup.moshi.JsonWriter, value_: RepeatingTaskBoardList?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The key is written even when listId is null; the writer's settings decide how that null
        // appears.
        writer.name("list_id")
        nullableIntAdapter.toJson(writer, value_.listId)
        writer.endObject()
    }
}
