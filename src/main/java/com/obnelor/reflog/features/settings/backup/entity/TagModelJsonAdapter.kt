/*
 * Converts TagModel to and from a JSON object with keys tag, sync_id, synced_at and
 * schema_version, passing each value to an adapter taken from the supplied Moshi instance.
 * fromJson gathers keys in any order into nullable locals and skips unknown keys. Only after the
 * object closes does it check that tag and synced_at were present, then it calls the constructor
 * with all four values, so no defaults constructor is needed.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.db.entity.Tag
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class TagModelJsonAdapter(moshi: Moshi): JsonAdapter<TagModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("tag", "sync_id", "synced_at",
        "schema_version")

    private val tagAdapter: JsonAdapter<Tag> = moshi.adapter(Tag::class.java, emptySet(), "tag")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "syncId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
        "syncedAt")

    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "schemaVersion")

    override fun toString(): String {
        return "GeneratedJsonAdapter(" + "TagModel" + ')'
    }

    override fun fromJson(reader: JsonReader): TagModel {
        var tag: Tag? = null
        var syncId: String? = null
        // Boxed so that null can mean the synced_at key has not been read yet, which the primitive
        // Long property cannot express.
        var syncedAt: Long? = null
        var schemaVersion: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                // A duplicated key is read again and the last value wins.
                0 -> tag = tagAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag",
                    reader)
                1 -> {
                    syncId = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    // An explicit null here fails at once with an unexpected-null error, whereas
                    // omitting the key fails after endObject with a missing-property error.
                    syncedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt",
                        "synced_at", reader)
                }
                3 -> {
                    // sync_id and schema_version may be absent or null, and then stay null.
                    schemaVersion = nullableIntAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return TagModel(
                tag ?: throw Util.missingProperty("tag", "tag", reader),
                syncId,
                syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
                schemaVersion
        )
    }

    override fun toJson(writer: JsonWriter, value_: TagModel?) {
        val value_ = value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("tag")
        tagAdapter.toJson(writer, value_.tag)
        writer.name("sync_id")
        nullableStringAdapter.toJson(writer, value_.syncId)
        writer.name("synced_at")
        longAdapter.toJson(writer, value_.syncedAt)
        writer.name("schema_version")
        nullableIntAdapter.toJson(writer, value_.schemaVersion)
        writer.endObject()
    }
}
