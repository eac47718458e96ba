/*
 * Reads and writes a BoardListModel as a JSON object with the keys board_list, sync_id, synced_at
 * and schema_version, handing each value to an adapter taken from the Moshi instance at
 * construction. fromJson collects values into nullable locals in any key order and checks required
 * keys only after the whole object is read, while toJson always writes all four keys in a fixed
 * order.
 */
package com.obnelor.reflog.features.settings.backup.entity

import com.obnelor.reflog.core.networking.model.NBoardList
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class BoardListModelJsonAdapter(
        moshi: Moshi
) : JsonAdapter<BoardListModel>() {
    /**
     * The position of each name here is the index selectName returns, so the numeric branches in
     * fromJson must follow this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("board_list",
            "sync_id",
            "synced_at",
            "schema_version")

    private val nBoardListAdapter: JsonAdapter<NBoardList> = moshi.adapter(NBoardList::class.java,
            emptySet(), "boardList")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "syncId")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
            emptySet(), "syncedAt")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "schemaVersion")

    override fun fromJson(reader: JsonReader): BoardListModel {
        var boardList: NBoardList? = null
        var syncId: String? = null
        var syncedAt: Long? = null
        var schemaVersion: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice overwrites the earlier value, and names not in options give
            // -1 and are skipped together with their values.
            when (reader.selectName(options)) {
                // board_list and synced_at reject an explicit JSON null at once, while sync_id and
                // schema_version accept it.
                0 -> boardList = nBoardListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("boardList", "board_list", reader)
                1 -> syncId = nullableStringAdapter.fromJson(reader)
                2 -> syncedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("syncedAt", "synced_at", reader)
                3 -> schemaVersion = nullableIntAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing board_list or synced_at key throws here, but a missing sync_id or
        // schema_version simply stays null.
        return BoardListModel(
                boardList = boardList ?: throw Util.missingProperty("boardList", "board_list", reader),
                syncId = syncId,
                syncedAt = syncedAt ?: throw Util.missingProperty("syncedAt", "synced_at", reader),
                schemaVersion = schemaVersion
        )
    }

    override fun toJson(writer: JsonWriter,
                        value: BoardListModel?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("board_list")
        nBoardListAdapter.toJson(writer, value.boardList)
        writer.name("sync_id")
        nullableStringAdapter.toJson(writer, value.syncId)
        writer.name("synced_at")
        longAdapter.toJson(writer, value.syncedAt)
        writer.name("schema_version")
        nullableIntAdapter.toJson(writer, value.schemaVersion)
        writer.endObject()
    }

    /**
     * The capacity 36 is the exact length of the result: 21 for the prefix, 14 for the type name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("BoardListModel")
                .append(')')
    }
}
