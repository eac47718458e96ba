/*
 * Converts NChecklistItem to and from a JSON object with eleven snake_case keys, using one Moshi
 * adapter per value type, with some adapters shared across keys. toJson writes every key in a
 * fixed order. fromJson reads keys in any order into local nullable variables and rejects explicit
 * nulls for required keys, then checks that all eight required keys appeared. A bit mask records
 * whether server_id and synced_at were read. If both were read, the primary constructor is called
 * directly. Otherwise the item is built through a default-argument constructor that is found by
 * reflection and cached in constructorRef.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

import app.json.MoshiAdapters

class NChecklistItemJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NChecklistItem>() {
    /**
     * Each key's position in this list is the number selectName returns, so the when branches in
     * fromJson depend on this order; a new key needs a branch with the next index.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "checklist_id", "title", "status", "created_at", "updated_at", "completed_at", "list_order_f", "is_deleted", "synced_at")

    /**
     * Shared by id, checklist_id and title, each of which is null-checked after reading in
     * fromJson.
     */
    private val stringAdapter: JsonAdapter<String> = MoshiAdapters.createAdapter(moshi, String::class.java, "id", "adapter(...)")

    private val nullableIntAdapter: JsonAdapter<Int?> = MoshiAdapters.createAdapter(moshi, Int::class.javaObjectType, "serverId", "adapter(...)")

    /**
     * Read for both status and is_deleted, so both are plain non-null integers in JSON.
     */
    private val intAdapter: JsonAdapter<Int> = MoshiAdapters.createAdapter(moshi, Int::class.javaPrimitiveType!!, "status", "adapter(...)")

    private val longAdapter: JsonAdapter<Long> = MoshiAdapters.createAdapter(moshi, Long::class.javaPrimitiveType!!, "createdAt", "adapter(...)")

    private val nullableLongAdapter: JsonAdapter<Long?> = MoshiAdapters.createAdapter(moshi, Long::class.javaObjectType, "completedAt", "adapter(...)")

    private val floatAdapter: JsonAdapter<Float> = MoshiAdapters.createAdapter(moshi, Float::class.javaPrimitiveType!!, "order", "adapter(...)")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = MoshiAdapters.createAdapter(moshi, Double::class.javaObjectType, "syncedAt", "adapter(...)")

    /**
     * Filled on the first fromJson call that needs the default-argument constructor. It is
     * volatile so other threads see the stored reference, and a race between threads only repeats
     * the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<NChecklistItem>? = null

    /**
     * A null value throws at once, so nullable items must be written through the nullSafe wrapper.
     * Nullable fields go to their nullable adapters, which leaves the form of a null in the output
     * to those adapters and the writer.
     */
    override fun toJson(writer: JsonWriter, value_: NChecklistItem?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("id")
            this.stringAdapter.toJson(writer, value_.id)
            writer.name("server_id")
            this.nullableIntAdapter.toJson(writer, value_.serverId)
            writer.name("checklist_id")
            this.stringAdapter.toJson(writer, value_.listId)
            writer.name("title")
            this.stringAdapter.toJson(writer, value_.title)
            writer.name("status")
            this.intAdapter.toJson(writer, value_.status)
            writer.name("created_at")
            this.longAdapter.toJson(writer, value_.createdAt)
            writer.name("updated_at")
            this.longAdapter.toJson(writer, value_.updatedAt)
            writer.name("completed_at")
            this.nullableLongAdapter.toJson(writer, value_.completedAt)
            writer.name("list_order_f")
            this.floatAdapter.toJson(writer, value_.order)
            writer.name("is_deleted")
            this.intAdapter.toJson(writer, value_.deleted)
            writer.name("synced_at")
            this.nullableDoubleAdapter.toJson(writer, value_.syncedAt)
            writer.endObject()
            return
        }
    }

    override fun fromJson(reader: JsonReader): NChecklistItem {
        var id1: String? = null
        var listId: String? = null
        var title: String? = null
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var order: Float? = null
        reader.beginObject()
        // All bits start set. Bit 1 (server_id) and bit 10 (synced_at) are cleared when those keys
        // are read. Any bits still set later tell the default-argument constructor which
        // parameters to fill from defaults.
        var mask0: Int = -1
        var status: Int? = null
        var deleted: Int? = null
        var serverId: Int? = null
        var completedAt: Long? = null
        var syncedAt: Double? = null
        while (reader.hasNext()) {
            val name: Int = reader.selectName(this.options)
            when (name) {
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A repeated key overwrites the earlier value. An explicit JSON null for a
                    // required key throws here, naming both the Kotlin property and the JSON key.
                    id1 = this.stringAdapter.fromJson(reader)
                    if (id1 == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    // Clears bit 1 even when the value read is null, so an explicit null is passed
                    // as null instead of being replaced by a default.
                    serverId = this.nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    listId = this.stringAdapter.fromJson(reader)
                    if (listId == null) {
                        throw Util.unexpectedNull("listId", "checklist_id", reader)
                    }
                }
                3 -> {
                    title = this.stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                4 -> {
                    status = this.intAdapter.fromJson(reader)
                    if (status == null) {
                        throw Util.unexpectedNull("status", "status", reader)
                    }
                }
                5 -> {
                    createdAt = this.longAdapter.fromJson(reader)
                    if (createdAt == null) {
                        throw Util.unexpectedNull("createdAt", "created_at", reader)
                    }
                }
                6 -> {
                    updatedAt = this.longAdapter.fromJson(reader)
                    if (updatedAt == null) {
                        throw Util.unexpectedNull("updatedAt", "updated_at", reader)
                    }
                }
                7 -> {
                    // completed_at clears no mask bit, so an absent key and a null value both
                    // reach the constructor as null.
                    completedAt = this.nullableLongAdapter.fromJson(reader)
                }
                8 -> {
                    order = this.floatAdapter.fromJson(reader)
                    if (order == null) {
                        throw Util.unexpectedNull("order", "list_order_f", reader)
                    }
                }
                9 -> {
                    deleted = this.intAdapter.fromJson(reader)
                    if (deleted == null) {
                        throw Util.unexpectedNull("deleted", "is_deleted", reader)
                    }
                }
                10 -> {
                    syncedAt = this.nullableDoubleAdapter.fromJson(reader)
                    // 0x400 is 1024, bit 10, which is the index of syncedAt among the constructor
                    // parameters.
                    mask0 = mask0 and 0x400.inv()
                }
            }
        }
        reader.endObject()
        // -1027 equals -1 - 2 - 1024, that is, all bits with bits 1 and 10 cleared. This happens
        // only when both server_id and synced_at were read. If only server_id came, mask0 is -3
        // and the reflective branch runs.
        val localBoard: NChecklistItem?
        if (mask0 == -1027) {
            // Required keys are checked in constructor-parameter order, so the error names the
            // first missing one.
            if (id1 == null) {
                throw Util.missingProperty("id", "id", reader as JsonReader)
            } else if (listId == null) {
                throw Util.missingProperty("listId", "checklist_id", reader as JsonReader)
            } else if (title == null) {
                throw Util.missingProperty("title", "title", reader as JsonReader)
            } else if (status == null) {
                throw Util.missingProperty("status", "status", reader as JsonReader)
            } else if (createdAt == null) {
                throw Util.missingProperty("createdAt", "created_at", reader as JsonReader)
            } else if (updatedAt == null) {
                throw Util.missingProperty("updatedAt", "updated_at", reader as JsonReader)
            } else if (order == null) {
                throw Util.missingProperty("order", "list_order_f", reader as JsonReader)
            } else if (deleted == null) {
                throw Util.missingProperty("deleted", "is_deleted", reader as JsonReader)
            } else {
                // The toInt/toLong/toFloat calls only unbox values already checked to be non-null.
                localBoard = NChecklistItem(id1, serverId, listId, title, status.toInt(), createdAt.toLong(), updatedAt.toLong(), completedAt, order.toFloat(), deleted.toInt(), syncedAt)
            }
        } else {
            var constructor = this.constructorRef
            if (constructor == null) {
                // The signature is the eleven parameter types followed by an Int mask and the
                // default-constructor marker, which is the shape of the synthetic constructor
                // Kotlin emits for parameters with default values.
                constructor = NChecklistItem::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, Int::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaObjectType, Float::class.javaPrimitiveType, Int::class.javaPrimitiveType, Double::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
            }

            if (id1 == null) {
                throw Util.missingProperty("id", "id", reader as JsonReader)
            } else if (listId == null) {
                throw Util.missingProperty("listId", "checklist_id", reader as JsonReader)
            } else if (title == null) {
                throw Util.missingProperty("title", "title", reader as JsonReader)
            } else if (status == null) {
                throw Util.missingProperty("status", "status", reader as JsonReader)
            } else if (createdAt == null) {
                throw Util.missingProperty("createdAt", "created_at", reader as JsonReader)
            } else if (updatedAt == null) {
                throw Util.missingProperty("updatedAt", "updated_at", reader as JsonReader)
            } else if (order == null) {
                throw Util.missingProperty("order", "list_order_f", reader as JsonReader)
            } else if (deleted == null) {
                throw Util.missingProperty("deleted", "is_deleted", reader as JsonReader)
            } else {
                // Passes mask0 and a null marker. For example, with mask0 -3, bit 10 is still set,
                // so the constructor ignores the passed null syncedAt and substitutes that
                // parameter's default.
                localBoard = constructor.newInstance(id1, serverId, listId, title, status.toInt(), createdAt.toLong(), updatedAt.toLong(), completedAt, order.toFloat(), deleted.toInt(), syncedAt, mask0, null) as NChecklistItem
            }
        }
        return localBoard
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(NChecklistItem)"
    }
}
