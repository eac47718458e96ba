/*
 * Converts Checklist objects to and from JSON objects with snake_case keys. toJson writes the
 * seven fields in a fixed order through per-type delegate adapters built once in init. fromJson
 * accepts keys in any order and skips unknown ones. It rejects a JSON null for a non-nullable
 * field and rejects missing required keys. A bit mask records whether server_id and synced_at
 * appeared, and that mask decides between the primary constructor and a cached constructor that
 * handles defaults.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ChecklistJsonAdapter(moshi: Moshi) : JsonAdapter<Checklist>() {
    /**
     * Key table for selectName. A key's position here is the index matched in fromJson's when, so
     * reordering keys means renumbering those branches.
     */
    private val options: JsonReader.Options
    private val stringAdapter: JsonAdapter<String>
    private val nullableIntAdapter: JsonAdapter<Int?>
    private val longAdapter: JsonAdapter<Long>
    private val nullableDoubleAdapter: JsonAdapter<Double?>
    private val intAdapter: JsonAdapter<Int>

    /**
     * Cached reflective constructor. Volatile makes a value written by one thread visible to
     * others, and a race between threads only repeats the lookup.
     */
    @Volatile
    private var constructorRef: Constructor<Checklist>? = null

    init {
        options = JsonReader.Options.of("id", "server_id", "title", "created_at", "updated_at", "synced_at", "deleted")
        stringAdapter = moshi.adapter(String::class.java, setOf(), "id")
        // The boxed types give nullable delegates, so an explicit JSON null is accepted for
        // serverId and syncedAt.
        nullableIntAdapter = moshi.adapter(Int::class.javaObjectType, setOf(), "serverId")
        longAdapter = moshi.adapter(Long::class.javaPrimitiveType, setOf(), "createdAt")
        nullableDoubleAdapter = moshi.adapter(Double::class.javaObjectType, setOf(), "syncedAt")
        intAdapter = moshi.adapter(Int::class.javaPrimitiveType, setOf(), "deleted")
    }

    override fun toJson(writer: JsonWriter, value: Checklist?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()

        writer.name("id")
        stringAdapter.toJson(writer, value.id)

        writer.name("server_id")
        nullableIntAdapter.toJson(writer, value.serverId)

        writer.name("title")
        stringAdapter.toJson(writer, value.title)

        writer.name("created_at")
        longAdapter.toJson(writer, value.createdAt)

        writer.name("updated_at")
        longAdapter.toJson(writer, value.updatedAt)

        writer.name("synced_at")
        nullableDoubleAdapter.toJson(writer, value.syncedAt)

        writer.name("deleted")
        intAdapter.toJson(writer, value.deleted)

        writer.endObject()
    }

    /**
     * mask0 starts at -1 with every bit set. A bit is cleared when the parameter at that position
     * in the constructor's list was read.
     */
    override fun fromJson(reader: JsonReader): Checklist {
        // Each bit cleared marks a defaulted parameter that was present in the JSON
        var mask0 = -1

        var id: String? = null
        var serverId: Int? = null
        var title: String? = null
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var syncedAt: Double? = null
        var deleted: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for an unrecognized key.
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys and their values are skipped, not rejected.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // Here a present key with a null value fails at once. A key that is absent
                    // altogether is caught later by missingProperty.
                    id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id", reader)
                }
                1 -> {
                    serverId = nullableIntAdapter.fromJson(reader)
                    // Clears bit 1, the position of serverId among the constructor parameters. The
                    // bit marks that the key was present even if its value was null.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw unexpectedNull("title", "title", reader)
                }
                3 -> {
                    createdAt = longAdapter.fromJson(reader) ?: throw unexpectedNull("createdAt", "created_at", reader)
                }
                4 -> {
                    updatedAt = longAdapter.fromJson(reader) ?: throw unexpectedNull("updatedAt", "updated_at", reader)
                }
                5 -> {
                    syncedAt = nullableDoubleAdapter.fromJson(reader)
                    // Clears bit 5 for syncedAt. For example, with both keys present the mask
                    // becomes -1 with bits 1 and 5 cleared, which is 0xffffffdd.
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    deleted = intAdapter.fromJson(reader) ?: throw unexpectedNull("deleted", "deleted", reader)
                }
            }
        }
        reader.endObject()

        // All defaulted parameters were present, so the primary constructor can be used
        if (mask0 == 0xffffffdd.toInt()) {
            // This branch runs only when both server_id and synced_at were read. Otherwise an
            // absent key would become an explicit null instead of being left to the defaults-aware
            // constructor.
            return Checklist(
                    id = id ?: throw missingProperty("id", "id", reader),
                    serverId = serverId,
                    title = title ?: throw missingProperty("title", "title", reader),
                    createdAt = createdAt ?: throw missingProperty("createdAt", "created_at", reader),
                    updatedAt = updatedAt ?: throw missingProperty("updatedAt", "updated_at", reader),
                    syncedAt = syncedAt,
                    deleted = deleted ?: throw missingProperty("deleted", "deleted", reader)
            )
        }

        // The synthetic constructor takes the seven fields plus an int mask and a marker. It
        // applies defaults to the parameters whose bit is still set; for example, the mask is
        // 0xfffffffd when synced_at was absent.
        val localConstructor: Constructor<Checklist> = this.constructorRef ?: Checklist::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Double::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
        }
        // Required fields are still checked here, and mask0 and a null marker complete the
        // argument list.
        return localConstructor.newInstance(
                id ?: throw missingProperty("id", "id", reader),
                serverId,
                title ?: throw missingProperty("title", "title", reader),
                createdAt ?: throw missingProperty("createdAt", "created_at", reader),
                updatedAt ?: throw missingProperty("updatedAt", "updated_at", reader),
                syncedAt,
                deleted ?: throw missingProperty("deleted", "deleted", reader),
                mask0,
                null
        )
    }

    /**
     * The capacity of 31 equals the length of the fixed label.
     */
    override fun toString() = buildString(31) { append("GeneratedJsonAdapter(Checklist)") }
}
