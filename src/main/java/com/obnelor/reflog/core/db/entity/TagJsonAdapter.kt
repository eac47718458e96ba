/*
 * Reads and writes Tag as a JSON object keyed by snake_case names, with one Moshi adapter per
 * value type. fromJson collects values into locals and uses an int mask to track which of the four
 * defaulted parameters were seen: server_id, color, is_archived and synced_at. When all four are
 * present, Tag is built through its normal constructor. Otherwise the Kotlin defaults constructor
 * is found by reflection, cached in constructorRef, and called with the mask so that absent fields
 * take their declared defaults. toJson writes all ten keys in a fixed order.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util
import s4.AdapterLookup
import s4.TextLookup

class TagJsonAdapter(moshi: Moshi) : JsonAdapter<Tag>() {
    /**
     * The index in this list matches both the when branch in fromJson and the constructor
     * parameter position. The mask bits depend on this, for example color at index 4 uses bit
     * 0x10.
     */
    private val options: JsonReader.Options =
            JsonReader.Options.of("id", "server_id", "name", "description", "color", "created_at",
            "updated_at", "is_deleted", "is_archived", "synced_at")

    private val stringAdapter: JsonAdapter<String> = AdapterLookup.adapter(moshi, String::class.java,
            "id", "adapter(...)")

    /**
     * Uses the boxed Int class so that server_id may be null. The non-null intAdapter below
     * handles is_deleted and is_archived.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = AdapterLookup.adapter(moshi, Int::class.javaObjectType,
            "serverId", "adapter(...)")

    private val nullableStringAdapter: JsonAdapter<String?> = AdapterLookup.adapter(moshi, String::class.java,
            "color", "adapter(...)")

    private val longAdapter: JsonAdapter<Long> = AdapterLookup.adapter(moshi, Long::class.java,
            "createdAt", "adapter(...)")

    private val intAdapter: JsonAdapter<Int> = AdapterLookup.adapter(moshi, Int::class.java,
            "isDeleted", "adapter(...)")

    /**
     * Uses the boxed Double class so that synced_at may be null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = AdapterLookup.adapter(moshi, Double::class.javaObjectType,
            "syncedAt", "adapter(...)")

    @Volatile
    private var constructorRef: Constructor<Tag>? = null

    /**
     * Required fields follow the same rules as in other adapters. An explicit null throws
     * unexpectedNull at the key, and absence throws missingProperty after endObject.
     */
    override fun fromJson(reader: JsonReader): Tag {
        // All bits start set, which means "use the default". Reading a defaulted field clears its
        // bit, and bits of required parameters are left set.
        var mask = -1
        var id: String? = null

        reader.beginObject()
        var serverId: Int? = null
        var name: String? = null
        var description: String? = null
        var color: String? = null
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var isDeleted: Int? = null
        // The primitive local starts at 0 because both constructor calls need an Int here. If bit
        // 0x100 is still set, the defaults constructor ignores this value and applies Tag's own
        // default.
        var isArchived: Int = 0
        var syncedAt: Double? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    id = stringAdapter.fromJson(reader)
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id",
                                reader)
                    }
                }
                // A JSON null is accepted and still clears bit 1, so an explicit null is passed
                // through as the value instead of falling back to the default.
                1 -> {
                    serverId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0x00000002.inv()
                }
                2 -> {
                    name = stringAdapter.fromJson(reader)
                    if (name == null) {
                        throw Util.unexpectedNull("name", "name",
                                reader)
                    }
                }
                3 -> {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    }
                }
                4 -> {
                    color = nullableStringAdapter.fromJson(reader)
                    // Clears bit 4, so an explicit null color is passed as a value, while absence
                    // leaves the bit set for the default.
                    mask = mask and 0x00000010.inv()
                }
                5 -> {
                    createdAt = longAdapter.fromJson(reader)
                    if (createdAt == null) {
                        throw Util.unexpectedNull("createdAt", "created_at",
                                reader)
                    }
                }
                6 -> {
                    updatedAt = longAdapter.fromJson(reader)
                    if (updatedAt == null) {
                        throw Util.unexpectedNull("updatedAt", "updated_at", reader)
                    }
                }
                7 -> {
                    isDeleted = intAdapter.fromJson(reader)
                    if (isDeleted == null) {
                        throw Util.unexpectedNull("isDeleted", "is_deleted", reader)
                    }
                }
                // is_archived may be absent but not null. An explicit null throws, while a number
                // is stored and clears bit 8.
                8 -> {
                    isArchived = intAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("isArchived", "is_archived", reader)
                    mask = mask and 0x00000100.inv()
                }
                9 -> {
                    syncedAt = nullableDoubleAdapter.fromJson(reader)
                    // Clears bit 9 (0x200) even when the JSON value is null.
                    mask = mask and 0x00000200.inv()
                }
            }
        }
        reader.endObject()
        // 0xfffffced is -1 with bits 1, 4, 8 and 9 cleared (0x312), meaning all four defaulted
        // keys were read. For example, input without color and synced_at leaves the mask at
        // 0xfffffefd, so the reflective branch runs.
        if (mask == 0xfffffced.toInt()) {
            // All parameters with defaults are set, invoke the constructor directly
            return Tag(
                    id = id ?: throw Util.missingProperty("id", "id", reader),
                    serverId = serverId,
                    name = name ?: throw Util.missingProperty("name", "name", reader),
                    description = description ?: throw Util.missingProperty("description",
                            "description", reader),
                    color = color,
                    createdAt = createdAt ?: throw Util.missingProperty("createdAt", "created_at",
                        reader),
                    updatedAt = updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at",
                        reader),
                    isDeleted = isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted", reader),
                    isArchived = isArchived,
                    syncedAt = syncedAt
            )
        } else {
            // Reflectively invoke the synthetic defaults constructor with a bitmask of which
            // parameters should receive their default value.
            val localConstructor: Constructor<Tag>? = this.constructorRef ?:
                Tag::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType,
                        String::class.java, String::class.java, String::class.java, Long::class.java,
                        Long::class.java, Int::class.java, Int::class.java,
                        Double::class.javaObjectType, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // The parameter types mirror Tag's ten properties in order, followed by the
                    // int mask and the marker type. Long and Int here are primitives. Any change
                    // to Tag's constructor must be mirrored here, or getDeclaredConstructor throws
                    // NoSuchMethodException.
                    this.constructorRef = it
                }
            // Required fields are checked before the call. The mask fills the int slot and null
            // fills the marker slot, and locals whose bit is still set are replaced by Tag's
            // defaults.
            return localConstructor!!.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                serverId,
                name ?: throw Util.missingProperty("name", "name", reader),
                description ?: throw Util.missingProperty("description", "description", reader),
                color,
                createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
                updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
                isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted", reader),
                isArchived,
                syncedAt,
                mask,
                null
            )
        }
    }

    /**
     * Writes all ten keys in the same order as options. A null Tag throws instead of producing
     * JSON null.
     */
    override fun toJson(writer: JsonWriter, value: Tag?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value.id)
        writer.name("server_id")
        nullableIntAdapter.toJson(writer, value.serverId)
        writer.name("name")
        stringAdapter.toJson(writer, value.name)
        writer.name("description")
        stringAdapter.toJson(writer, value.description)
        writer.name("color")
        nullableStringAdapter.toJson(writer, value.color)
        writer.name("created_at")
        longAdapter.toJson(writer, value.createdAt)
        writer.name("updated_at")
        longAdapter.toJson(writer, value.updatedAt)
        writer.name("is_deleted")
        // is_deleted and is_archived are written as plain integers, not as JSON booleans.
        intAdapter.toJson(writer, value.isDeleted)
        writer.name("is_archived")
        intAdapter.toJson(writer, value.isArchived)
        writer.name("synced_at")
        nullableDoubleAdapter.toJson(writer, value.syncedAt)
        writer.endObject()
    }

    override fun toString(): String = TextLookup.build(25, "GeneratedJsonAdapter(Tag)", "toString(...)")
}
