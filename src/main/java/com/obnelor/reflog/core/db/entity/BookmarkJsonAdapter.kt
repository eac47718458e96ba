/*
 * Converts Bookmark values to and from JSON objects with Moshi, using one adapter per property
 * type. toJson writes all ten snake_case keys in a fixed order, including nulls. fromJson gathers
 * values into locals and records in a bit mask which of the four defaultable properties appeared.
 * If all four did, it calls the Bookmark constructor directly; otherwise it calls Kotlin's
 * defaults constructor by reflection so absent ones get their declared defaults.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class BookmarkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Bookmark>() {
    /**
     * Position in this list is the index selectName returns, matching the when branches in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "title",
        "description", "priority", "created_at", "updated_at", "synced_at", "is_deleted",
        "duration_seconds")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, emptySet(), "id")

    /**
     * Shared by serverId and durationSeconds; their results are stored without a null check, so a
     * JSON null is accepted for them.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "serverId")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(), "priority")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, emptySet(), "createdAt")

    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType, emptySet(), "syncedAt")

    /**
     * Defaults constructor looked up on the first read that lacks a defaultable key, then reused;
     * Volatile makes a stored value visible to other threads, though two first reads may each look
     * it up.
     */
    @Volatile
    private var constructorRef: Constructor<Bookmark>? = null

    override fun toJson(writer: JsonWriter, value_: Bookmark?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("server_id")
        nullableIntAdapter.toJson(writer, value_.serverId)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("priority")
        intAdapter.toJson(writer, value_.priority)
        writer.name("created_at")
        longAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        longAdapter.toJson(writer, value_.updatedAt)
        writer.name("synced_at")
        nullableDoubleAdapter.toJson(writer, value_.syncedAt)
        writer.name("is_deleted")
        intAdapter.toJson(writer, value_.isDeleted)
        writer.name("duration_seconds")
        nullableIntAdapter.toJson(writer, value_.durationSeconds)
        writer.endObject()
    }

    /**
     * Keys may arrive in any order; a repeated key keeps its last value, and unknown keys are
     * skipped along with their values.
     */
    override fun fromJson(reader: JsonReader): Bookmark? {
        // All 32 bits start set; reading a defaultable key clears the bit at its constructor
        // parameter index: serverId bit 1, priority bit 4, syncedAt bit 7, durationSeconds bit 9.
        var mask0 = -1
        var id: String? = null
        var serverId: Int? = null
        var title: String? = null
        var description: String? = null
        // When the priority key is absent, bit 4 stays set, so the reflective constructor ignores
        // this 0 and applies the declared default.
        var priority: Int = 0
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var syncedAt: Double? = null
        var isDeleted: Int? = null
        var durationSeconds: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }
                1 -> {
                    // A present key holding JSON null still clears the bit, so null is passed
                    // explicitly rather than taken from the default.
                    serverId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                }
                3 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                }
                4 -> {
                    priority = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("priority", "priority", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    createdAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "created_at", reader)
                }
                6 -> {
                    updatedAt = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt", "updated_at", reader)
                }
                7 -> {
                    syncedAt = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    isDeleted = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDeleted", "is_deleted", reader)
                }
                9 -> {
                    durationSeconds = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // 0xfffffd6d is all bits set except 1, 4, 7 and 9 (0x292 = 2 + 16 + 128 + 512), so this
        // branch runs only when every defaultable key appeared. Example: input lacking only
        // syncedAt leaves bit 7 set, giving 0xfffffded, and takes the else branch.
        if (mask0 == 0xfffffd6d.toInt()) {
            return Bookmark(id = id ?: throw Util.missingProperty("id", "id", reader), serverId =
                    serverId, title = title ?: throw Util.missingProperty("title", "title", reader),
                    description = description ?: throw Util.missingProperty("description",
                    "description", reader), priority = priority, createdAt = createdAt
                    ?: throw Util.missingProperty("createdAt", "created_at", reader), updatedAt =
                    updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
                    syncedAt = syncedAt, isDeleted = isDeleted ?: throw
                    Util.missingProperty("isDeleted", "is_deleted", reader), durationSeconds =
                    durationSeconds)
        } else {
            // The parameter types mirror Bookmark's ten properties, followed by an Int for the
            // mask and the marker type of Kotlin's defaults constructor; they must track
            // Bookmark's constructor or the lookup fails.
            @Suppress("UNCHECKED_CAST") 
            val localConstructor = constructorRef ?: Bookmark::class.java.getDeclaredConstructor(String::class.java,
                    Int::class.javaObjectType, String::class.java, String::class.java,
                    Int::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                    Long::class.javaPrimitiveType, Double::class.javaObjectType,
                    Int::class.javaPrimitiveType, Int::class.javaObjectType, Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
            // Required properties are still checked before the call; mask0 tells the constructor
            // which arguments to replace with defaults, and the trailing null fills the marker
            // parameter.
            return localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                serverId,
                title ?: throw Util.missingProperty("title", "title", reader),
                description ?: throw Util.missingProperty("description", "description", reader),
                priority,
                createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
                updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
                syncedAt,
                isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted", reader),
                durationSeconds,
                mask0,
                null
            )
        }
    }

    /**
     * Capacity 30 is the exact length of the returned label.
     */
    override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("Bookmark").append(')')
    }
}
