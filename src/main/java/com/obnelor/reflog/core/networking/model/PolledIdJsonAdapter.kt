/*
 * Maps PolledId to and from a JSON object with keys server_id, synced_at and is_deleted, all of
 * them required. fromJson reads the keys in any order into nullable locals and skips unknown ones.
 * It throws if any of the three is null or absent. toJson writes them back in that fixed order,
 * and one Int adapter serves both serverId and deleted.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import com.squareup.moshi.internal.Util

class PolledIdJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PolledId>() {
    /**
     * Order matters here, because the indexes 0, 1 and 2 returned by selectName map to the
     * branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("server_id",
            "synced_at", "is_deleted")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "serverId")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
            emptySet(), "syncedAt")

    override fun toString(): String = "GeneratedJsonAdapter(PolledId)"

    override fun fromJson(reader: JsonReader): PolledId {
        var serverId: Int? = null
        var syncedAt: Double? = null
        var deleted: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    serverId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverId", "server_id", reader)
                }
                1 -> {
                    syncedAt = doubleAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("syncedAt", "synced_at", reader)
                }
                2 -> {
                    // is_deleted goes through the Int adapter, so a JSON true or false here throws
                    // instead of being converted.
                    deleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deleted", "is_deleted", reader)
                }
            }
        }
        reader.endObject();
        // For example, {"server_id": 5, "synced_at": 12.5} reaches this point and throws a
        // missing-property error for deleted.
        return PolledId(
                serverId = serverId ?: throw Util.missingProperty("serverId", "server_id", reader),
                syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
                deleted = deleted ?: throw Util.missingProperty("deleted", "is_deleted", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: PolledId?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("server_id")
        intAdapter.toJson(writer, value.serverId)
        writer.name("synced_at")
        // A whole-number syncedAt is still written as a double, for example 3.0.
        doubleAdapter.toJson(writer, value.syncedAt)
        writer.name("is_deleted")
        intAdapter.toJson(writer, value.deleted)
        writer.endObject()
    }
}
