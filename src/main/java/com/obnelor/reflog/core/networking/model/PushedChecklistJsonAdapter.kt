/*
 * Reads and writes a PushedChecklist as a JSON object keyed by id, server_id, updated_at and
 * synced_at. Four Moshi adapters, one per property type, are looked up when this adapter is built
 * and are reused by each fromJson and toJson call. fromJson fills nullable locals while walking
 * the object and constructs the checklist once endObject succeeds. toJson emits the four keys in
 * one fixed order.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [PushedChecklist].
 */
class PushedChecklistJsonAdapter(moshi: Moshi) : JsonAdapter<PushedChecklist>() {

    /**
     * Indices 0 to 3 in this table must line up with the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id",
            "updated_at", "synced_at")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "serverId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "updatedAt")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "syncedAt")

    override fun fromJson(reader: JsonReader): PushedChecklist {
        // beginObject throws if the next token is not an object, so an array or a bare value is
        // rejected before any key is read.
        reader.beginObject()
        var id: String? = null
        var serverId: Int? = null
        var updatedAt: Long? = null
        var syncedAt: Double? = null
        while (reader.hasNext()) {
            // A duplicate key overwrites the earlier value. A key outside options, such as
            // "title", returns -1 and is skipped along with its value.
            when (reader.selectName(options)) {
                // A key that is present but holds null throws unexpectedNull, which is a different
                // error from the missingProperty thrown for an absent key.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> serverId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverId",
                        "server_id", reader)
                2 -> updatedAt = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("updatedAt", "updated_at", reader)
                3 -> syncedAt = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("syncedAt", "synced_at", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject consumes the closing brace, so the reader is positioned past this object
        // before construction begins.
        reader.endObject()
        // Example: {"id":"c1","server_id":4,"updated_at":10} leaves syncedAt null, so construction
        // stops with missingProperty for synced_at.
        return PushedChecklist(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                serverId = serverId ?: throw Util.missingProperty("serverId", "server_id", reader),
                updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at",
                        reader),
                syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader)
        )
    }

    /**
     * A null checklist throws here. Callers that need a JSON null must wrap this adapter with
     * nullSafe().
     */
    override fun toJson(writer: JsonWriter, value: PushedChecklist?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("server_id")
        intAdapter.toJson(writer, value.serverId)
        writer.name("updated_at")
        longAdapter.toJson(writer, value.updatedAt)
        writer.name("synced_at")
        doubleAdapter.toJson(writer, value.syncedAt)
        writer.endObject()
    }

    override fun toString(): String {
        // The capacity of 37 equals the output length: 21 characters of prefix, 15 for
        // PushedChecklist and 1 for the closing parenthesis.
        return buildString(37) {
            append("GeneratedJsonAdapter(").append("PushedChecklist").append(')')
        }
    }
}
