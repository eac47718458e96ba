/*
 * Reads and writes a RepeatingTask as a JSON object with snake_case keys, using Moshi. fromJson
 * walks the object key by key, matches each key against the options table by index, and parses
 * each value into a local variable with one of six shared per-type adapters. After the object
 * closes, it checks that every non-nullable field was present and builds the task. It uses the
 * primary constructor, or, when duration_seconds was absent, a reflected default-arguments
 * constructor cached in constructorRef. toJson writes the same seventeen keys in the same order.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.lang.reflect.Constructor

import com.squareup.moshi.internal.Util

/**
 * The Moshi instance is used only to look up the per-type adapters when the adapter is built.
 */
class RepeatingTaskJsonAdapter(moshi: Moshi) : JsonAdapter<RepeatingTask>() {
    /**
     * Each key's position here is the number selectName returns, so the when branches in fromJson
     * depend on this exact order. Inserting or reordering a key shifts every later branch. Note
     * that start_time fills secondsOfDay and repeat_mode fills mode.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "title", "description", "repeat_mode", "start_timestamp", "end_timestamp", "start_time", "duration_seconds", "metadata", "priority", "enabled", "last_created", "created_at", "updated_at", "synced_at", "is_deleted")

    /**
     * Shared by id, title, description, mode and metadata; each caller rejects a null result
     * itself.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java, setOf<Annotation>(), "id")

    /**
     * Boxed-type adapter, so JSON null reads as Kotlin null; shared by serverId, secondsOfDay and
     * durationSeconds, which all accept null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, setOf<Annotation>(), "serverId")

    /**
     * Primitive long adapter for startTimestamp, createdAt and updatedAt; the boxed variant below
     * serves endTimestamp and lastCreated.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java, setOf<Annotation>(), "startTimestamp")

    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter<Long?>(Long::class.javaObjectType, setOf<Annotation>(), "endTimestamp")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, setOf<Annotation>(), "priority")

    /**
     * Only syncedAt uses it; unlike the other times, it is a Double and may be null.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter<Double?>(Double::class.javaObjectType, setOf<Annotation>(), "syncedAt")

    @Volatile
    private var constructorRef: Constructor<RepeatingTask>? = null

    override fun toString(): String = "GeneratedJsonAdapter(RepeatingTask)"

    /**
     * Keys may come in any order, unknown keys are skipped, and a repeated key's later value
     * overwrites the earlier one. A required key given as JSON null fails at once with
     * unexpectedNull, while a required key that never appears fails after the object closes with
     * missingProperty.
     */
    override fun fromJson(reader: JsonReader): RepeatingTask {
        reader.beginObject()
        var id: String? = null
        var serverId: Int? = null
        var title: String? = null
        var description: String? = null
        var mode: String? = null
        var startTimestamp: Long? = null
        var endTimestamp: Long? = null
        var secondsOfDay: Int? = null
        var durationSeconds: Int? = null
        var metadata: String? = null
        var priority: Int? = null
        var enabled: Int? = null
        var lastCreated: Long? = null
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var syncedAt: Double? = null
        var isDeleted: Int? = null
        // A set bit means "use the default" for the constructor parameter at that position. All
        // bits start set, and only bit 8 (durationSeconds, the ninth parameter) is ever cleared,
        // so the only possible values are -1 and -257.
        var mask: Int = -1

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Both calls are needed: skipName drops the unmatched key and skipValue drops
                    // its whole value, nested objects or arrays included, so the next loop turn
                    // starts at a key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    id = stringAdapter.fromJson(reader)
                    // Reached when the adapter returns null for a required field; the message
                    // names both the Kotlin property and the JSON key.
                    if (id == null) {
                        throw Util.unexpectedNull("id", "id", reader)
                    }
                }
                1 -> {
                    // Explicit null and absence both leave serverId null, so nullable fields need
                    // no presence check later.
                    serverId = nullableIntAdapter.fromJson(reader)
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                    if (title == null) {
                        throw Util.unexpectedNull("title", "title", reader)
                    }
                }
                3 -> {
                    description = stringAdapter.fromJson(reader)
                    if (description == null) {
                        throw Util.unexpectedNull("description", "description", reader)
                    }
                }
                4 -> {
                    mode = stringAdapter.fromJson(reader)
                    if (mode == null) {
                        throw Util.unexpectedNull("mode", "repeat_mode", reader)
                    }
                }
                5 -> {
                    startTimestamp = longAdapter.fromJson(reader)
                    if (startTimestamp == null) {
                        throw Util.unexpectedNull("startTimestamp", "start_timestamp", reader)
                    }
                }
                6 -> {
                    endTimestamp = nullableLongAdapter.fromJson(reader)
                }
                7 -> {
                    secondsOfDay = nullableIntAdapter.fromJson(reader)
                }
                8 -> {
                    durationSeconds = nullableIntAdapter.fromJson(reader)
                    // Clearing the bit records that duration_seconds appeared, even as null. For
                    // example, "duration_seconds": null sets mask to -257 and passes null rather
                    // than letting the constructor supply its default.
                    mask = mask and -257
                }
                9 -> {
                    metadata = stringAdapter.fromJson(reader)
                    if (metadata == null) {
                        throw Util.unexpectedNull("metadata", "metadata", reader)
                    }
                }
                10 -> {
                    priority = intAdapter.fromJson(reader)
                    if (priority == null) {
                        throw Util.unexpectedNull("priority", "priority", reader)
                    }
                }
                11 -> {
                    enabled = intAdapter.fromJson(reader)
                    if (enabled == null) {
                        throw Util.unexpectedNull("enabled", "enabled", reader)
                    }
                }
                12 -> {
                    lastCreated = nullableLongAdapter.fromJson(reader)
                }
                13 -> {
                    createdAt = longAdapter.fromJson(reader)
                    if (createdAt == null) {
                        throw Util.unexpectedNull("createdAt", "created_at", reader)
                    }
                }
                14 -> {
                    updatedAt = longAdapter.fromJson(reader)
                    if (updatedAt == null) {
                        throw Util.unexpectedNull("updatedAt", "updated_at", reader)
                    }
                }
                15 -> {
                    syncedAt = nullableDoubleAdapter.fromJson(reader)
                }
                16 -> {
                    isDeleted = intAdapter.fromJson(reader)
                    if (isDeleted == null) {
                        throw Util.unexpectedNull("isDeleted", "is_deleted", reader)
                    }
                }
                else -> Unit
            }
        }
        // The required-field checks come after this, so a missing key is reported only once the
        // whole object has been read.
        reader.endObject()
        // durationSeconds was read, so no default value is needed
        if (mask == -257) {
            // These checks run only on the primary-constructor path; besides reporting missing
            // keys, they smart-cast each local to non-null for the call below.
            if (id == null) {
                throw Util.missingProperty("id", "id", reader)
            }
            if (title == null) {
                throw Util.missingProperty("title", "title", reader)
            }
            if (description == null) {
                throw Util.missingProperty("description", "description", reader)
            }
            if (mode == null) {
                throw Util.missingProperty("mode", "repeat_mode", reader)
            }
            if (startTimestamp == null) {
                throw Util.missingProperty("startTimestamp", "start_timestamp", reader)
            }
            if (metadata == null) {
                throw Util.missingProperty("metadata", "metadata", reader)
            }
            if (priority == null) {
                throw Util.missingProperty("priority", "priority", reader)
            }
            if (enabled == null) {
                throw Util.missingProperty("enabled", "enabled", reader)
            }
            if (createdAt == null) {
                throw Util.missingProperty("createdAt", "created_at", reader)
            }
            if (updatedAt == null) {
                throw Util.missingProperty("updatedAt", "updated_at", reader)
            }
            if (isDeleted == null) {
                throw Util.missingProperty("isDeleted", "is_deleted", reader)
            }

            // Every argument is passed, including durationSeconds as read, so this path needs no
            // reflection.
            return RepeatingTask(
                id = id,
                serverId = serverId,
                title = title,
                description = description,
                mode = mode,
                startTimestamp = startTimestamp,
                endTimestamp = endTimestamp,
                secondsOfDay = secondsOfDay,
                durationSeconds = durationSeconds,
                metadata = metadata,
                priority = priority,
                enabled = enabled,
                lastCreated = lastCreated,
                createdAt = createdAt,
                updatedAt = updatedAt,
                syncedAt = syncedAt,
                isDeleted = isDeleted
            )
        } else {
            // The synthetic constructor fills in defaults for the properties whose mask bit is still set
            var constructor: Constructor<RepeatingTask>? = constructorRef
            if (constructor == null) {
                // The types list the parameters in declaration order: primitives where the
                // property is non-nullable, boxed types where it is nullable, then the int mask
                // and the marker type. Any change to the RepeatingTask constructor must be
                // mirrored here, or this lookup throws NoSuchMethodException.
                constructor = RepeatingTask::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, Long::class.javaPrimitiveType, Long::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Long::class.javaObjectType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Double::class.javaObjectType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                constructorRef = constructor
            }

            // Arguments follow the same order as the type list, and the elvis throws report any
            // missing required key. durationSeconds is passed as null but replaced by the default
            // because its mask bit is set, and the trailing null fills the marker slot.
            return constructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                serverId,
                title ?: throw Util.missingProperty("title", "title", reader),
                description ?: throw Util.missingProperty("description", "description", reader),
                mode ?: throw Util.missingProperty("mode", "repeat_mode", reader),
                startTimestamp ?: throw Util.missingProperty("startTimestamp", "start_timestamp", reader),
                endTimestamp,
                secondsOfDay,
                durationSeconds,
                metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
                priority ?: throw Util.missingProperty("priority", "priority", reader),
                enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                lastCreated,
                createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
                updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
                syncedAt,
                isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted", reader),
                mask,
                null
            )
        }
    }

    /**
     * Null-valued nullable fields go through their adapter as null, so whether such a key shows up
     * in the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: RepeatingTask?) {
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
        writer.name("repeat_mode")
        stringAdapter.toJson(writer, value_.mode)
        writer.name("start_timestamp")
        longAdapter.toJson(writer, value_.startTimestamp)
        writer.name("end_timestamp")
        nullableLongAdapter.toJson(writer, value_.endTimestamp)
        writer.name("start_time")
        nullableIntAdapter.toJson(writer, value_.secondsOfDay)
        writer.name("duration_seconds")
        nullableIntAdapter.toJson(writer, value_.durationSeconds)
        writer.name("metadata")
        stringAdapter.toJson(writer, value_.metadata)
        writer.name("priority")
        // priority, enabled and isDeleted are plain Ints; Integer.valueOf boxes them for the
        // JsonAdapter<Int> call.
        intAdapter.toJson(writer, Integer.valueOf(value_.priority))
        writer.name("enabled")
        intAdapter.toJson(writer, Integer.valueOf(value_.enabled))
        writer.name("last_created")
        nullableLongAdapter.toJson(writer, value_.lastCreated)
        writer.name("created_at")
        longAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        longAdapter.toJson(writer, value_.updatedAt)
        writer.name("synced_at")
        nullableDoubleAdapter.toJson(writer, value_.syncedAt)
        writer.name("is_deleted")
        intAdapter.toJson(writer, Integer.valueOf(value_.isDeleted))
        writer.endObject()
    }
}
