/*
 * Reads and writes a BookmarkModel as a JSON object of six keys, handing each value to an adapter
 * taken from the Moshi instance when this adapter is built. fromJson fills nullable locals as keys
 * arrive in any order and checks the required ones only once the object is closed, while toJson
 * writes all six keys in a fixed order, including the optional ones when they are null.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.db.entity.Bookmark
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class BookmarkModelJsonAdapter(
        moshi: Moshi
) : JsonAdapter<BookmarkModel>() {
    /**
     * selectName returns the position in this list, and the numeric branches in fromJson rely on
     * it, so both must change together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("bookmark",
            "tags",
            "checklist",
            "sync_id",
            "synced_at",
            "schema_version")

    private val bookmarkAdapter: JsonAdapter<Bookmark> = moshi.adapter(Bookmark::class.java,
            emptySet(), "bookmark")

    /**
     * Tags need a parameterized List<String> type, since a raw List class would not give Moshi the
     * element type.
     */
    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            String::class.java), emptySet(), "tags")

    private val nullableChecklistModelAdapter: JsonAdapter<ChecklistModel?> =
            moshi.adapter(ChecklistModel::class.java, emptySet(), "checklist")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "syncId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "syncedAt")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "schemaVersion")

    /**
     * A duplicate key keeps the last value read, and unknown keys are skipped along with their
     * values, so extra fields do not fail the read.
     */
    override fun fromJson(reader: JsonReader): BookmarkModel {
        var bookmark: Bookmark? = null
        var tags: List<String>? = null
        var checklist: ChecklistModel? = null
        var syncId: String? = null
        var syncedAt: Long? = null
        var schemaVersion: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> bookmark = bookmarkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookmark", "bookmark", reader)
                // bookmark, tags and synced_at throw on an explicit JSON null, but an empty tags
                // array is accepted.
                1 -> tags = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tags", "tags", reader)
                // checklist, sync_id and schema_version may be absent, in which case they stay
                // null in the model.
                2 -> checklist = nullableChecklistModelAdapter.fromJson(reader)
                3 -> syncId = nullableStringAdapter.fromJson(reader)
                4 -> syncedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt", "synced_at", reader)
                5 -> schemaVersion = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Missing bookmark, tags or synced_at keys are reported here, after the whole object has
        // been consumed.
        return BookmarkModel(
                bookmark = bookmark ?: throw Util.missingProperty("bookmark", "bookmark", reader),
                tags = tags ?: throw Util.missingProperty("tags", "tags", reader),
                checklist = checklist,
                syncId = syncId,
                syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
                schemaVersion = schemaVersion
        )
    }

    override fun toJson(writer: JsonWriter,
                        value: BookmarkModel?) {
        // Passing null throws, so callers that need nullable output must wrap this adapter with
        // nullSafe.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookmark")
        bookmarkAdapter.toJson(writer, value.bookmark)
        writer.name("tags")
        listOfStringAdapter.toJson(writer, value.tags)
        writer.name("checklist")
        nullableChecklistModelAdapter.toJson(writer, value.checklist)
        writer.name("sync_id")
        nullableStringAdapter.toJson(writer, value.syncId)
        writer.name("synced_at")
        longAdapter.toJson(writer, value.syncedAt)
        writer.name("schema_version")
        nullableIntAdapter.toJson(writer, value.schemaVersion)
        writer.endObject()
    }

    /**
     * 35 is the exact result length: 21 for the prefix, 13 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(")
        .append("BookmarkModel")
        .append(')')
    }
}
