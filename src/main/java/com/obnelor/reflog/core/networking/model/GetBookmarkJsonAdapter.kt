/*
 * Converts GetBookmark to and from JSON. fromJson reads the object's keys in any order and
 * requires a non-null "template" value. It leaves "tag_ids" and "checklist" null when they are
 * absent, then builds the model. toJson writes all three keys, each through its own adapter built
 * once from the Moshi instance.
 */
package com.obnelor.reflog.core.networking.model

import com.obnelor.reflog.core.db.entity.Bookmark
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class GetBookmarkJsonAdapter(moshi: Moshi) : JsonAdapter<GetBookmark>() {

    /**
     * Indices 0 to 2 here are the cases matched in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("template", "tag_ids", "checklist")
    private val bookmarkAdapter: JsonAdapter<Bookmark> = moshi.adapter(Bookmark::class.java, setOf(),"bookmark")
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), setOf(), "tags")
    private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> = moshi.adapter(ChecklistModel::class.java, setOf(), "checklist")

    override fun fromJson(reader: JsonReader): GetBookmark {
        // Each local stays null until its key is read, which lets fromJson tell a missing template
        // from a present one.
        var bookmark: Bookmark? = null
        var noteTagIds: List<Int>? = null
        var checklist: ChecklistModel? = null

        reader.beginObject()

        // A repeated key keeps the last value read; unknown keys in the -1 branch are skipped with
        // their values.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for template throws at once rather than waiting for
                    // the missing-key check.
                    bookmark =
                            bookmarkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookmark", "template", reader)
                }
                1 -> {
                    noteTagIds = nullableListOfIntAdapter.fromJson(reader)
                }
                2 -> {
                    checklist = nullableChecklistModelAdapter.fromJson(reader)
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A template key absent from the object throws here, after endObject has consumed the
        // closing brace.
        return GetBookmark(
                bookmark = bookmark ?: throw Util.missingProperty("bookmark", "template", reader),
                tags = noteTagIds,
                checklist = checklist
        )
    }

    override fun toJson(writer: JsonWriter, value: GetBookmark?) {
        // Null input throws instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("template")
        bookmarkAdapter.toJson(writer, value.bookmark)
        writer.name("tag_ids")
        nullableListOfIntAdapter.toJson(writer, value.tags)
        writer.name("checklist")
        nullableChecklistModelAdapter.toJson(writer, value.checklist)
        writer.endObject()
    }

    /**
     * 33 is the length of the built string GeneratedJsonAdapter(GetBookmark).
     */
    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter(")
        append("GetBookmark")
        append(')')
    }
}
