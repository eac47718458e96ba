/*
 * Converts a PushedChecklistItem to and from a JSON object with six fixed keys. The constructor
 * looks up one Moshi adapter per value type, and every fromJson and toJson call reuses them. The
 * string adapter and the int adapter each serve two properties. fromJson collects each known key
 * into a nullable local and builds the item only after the whole object has been read, so a
 * missing key is reported after endObject. toJson writes all six keys in one fixed order.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [PushedChecklistItem].
 */
class PushedChecklistItemJsonAdapter(moshi: Moshi) : JsonAdapter<PushedChecklistItem>() {

    /**
     * A key's position in this table is the index that selectName returns and that the when in
     * fromJson switches on. Reordering these keys without renumbering the branches would store
     * values in the wrong properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id",
            "checklist_id", "checklist_server_id", "updated_at", "synced_at")

    /**
     * Reused for both id and checklist_id, just as intAdapter is used for both server_id and
     * checklist_server_id.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "id")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
            "serverId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
            "updatedAt")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java, emptySet(),
            "syncedAt")

    override fun fromJson(reader: JsonReader): PushedChecklistItem {
        reader.beginObject()
        // Each property starts as null so that, after the loop, a key that never appeared can be
        // told apart from one that did.
        var id: String? = null
        var serverId: Int? = null
        var checklistId: String? = null
        var checklistServerId: Int? = null
        var updatedAt: Long? = null
        var syncedAt: Double? = null
        while (reader.hasNext()) {
            // selectName gives the key's index in options, or -1 for any other key. A key that
            // repeats is read again, and its last value wins.
            when (reader.selectName(options)) {
                // A JSON null here fails at once through unexpectedNull instead of leaving the
                // property unset.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> serverId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("serverId",
                        "server_id", reader)
                2 -> checklistId = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("checklistId", "checklist_id", reader)
                3 -> checklistServerId = intAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("checklistServerId", "checklist_server_id", reader)
                4 -> updatedAt = longAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("updatedAt", "updated_at", reader)
                5 -> syncedAt = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("syncedAt", "synced_at", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Example: in {"id":"a","note":1}, note maps to -1, and skipName then
                    // skipValue consume both the key and the 1, so the loop resumes at the next
                    // key.
                    reader.skipValue()
                }
            }
        }
        // The properties are checked in constructor order, so an empty object {} fails on id first
        // even though every key is missing.
        reader.endObject()
        return PushedChecklistItem(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                serverId = serverId ?: throw Util.missingProperty("serverId", "server_id", reader),
                checklistId = checklistId ?: throw Util.missingProperty("checklistId",
                        "checklist_id", reader),
                checklistServerId = checklistServerId ?: throw
                        Util.missingProperty("checklistServerId", "checklist_server_id", reader),
                updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at",
                        reader),
                syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader)
        )
    }

    /**
     * No property can be null, so only the item itself can be, and that case throws instead of
     * writing a JSON null.
     */
    override fun toJson(writer: JsonWriter, value: PushedChecklistItem?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are written every time, so the output carries every key that fromJson
        // requires.
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("server_id")
        intAdapter.toJson(writer, value.serverId)
        writer.name("checklist_id")
        stringAdapter.toJson(writer, value.checklistId)
        writer.name("checklist_server_id")
        intAdapter.toJson(writer, value.checklistServerId)
        writer.name("updated_at")
        longAdapter.toJson(writer, value.updatedAt)
        writer.name("synced_at")
        doubleAdapter.toJson(writer, value.syncedAt)
        writer.endObject()
    }

    override fun toString(): String {
        // 41 is the exact length of GeneratedJsonAdapter(PushedChecklistItem): 21 characters for
        // the prefix, 19 for the class name and 1 for the closing parenthesis.
        return buildString(41) {
            append("GeneratedJsonAdapter(").append("PushedChecklistItem").append(')')
        }
    }
}
