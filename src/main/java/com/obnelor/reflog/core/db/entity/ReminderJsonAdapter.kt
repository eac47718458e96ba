/*
 * Converts Reminder objects to and from JSON objects with snake_case keys. fromJson reads keys in
 * any order into nullable locals and skips unknown keys. It throws when a required key is absent
 * or holds null. It records in a bitmask which of five defaulted properties were present. When all
 * five were seen it calls the Reminder constructor directly; otherwise it calls a reflected
 * default-argument constructor cached in constructorRef.
 */
package com.obnelor.reflog.core.db.entity

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import com.squareup.moshi.internal.Util

class ReminderJsonAdapter(moshi: Moshi) : JsonAdapter<Reminder>() {
    /**
     * A key's position here is the index selectName returns and the when branches in fromJson
     * match on, so reordering or inserting keys requires renumbering those branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "server_id", "title", "description", "repeat_mode", "start_timestamp", "end_timestamp", "alarm_time", "duration_seconds", "metadata", "enabled", "created_at", "updated_at", "done_note", "is_deleted", "show_timeline", "skip_sync", "synced_at")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")
    /**
     * Nullable properties use the boxed Java class, so a JSON null can come back as null instead
     * of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "serverId")
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(), "startTimestamp")
    private val nullableLongAdapter: JsonAdapter<Long?> = moshi.adapter(Long::class.javaObjectType, emptySet(), "endTimestamp")
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "secondsOfDay")
    private val nullableDoubleAdapter: JsonAdapter<Double?> = moshi.adapter(Double::class.javaObjectType, emptySet(), "syncedAt")
    @Volatile private var constructorRef: Constructor<Reminder>? = null

    override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(Reminder)") }

    /**
     * A key seen twice keeps its last value, since each branch just reassigns its local.
     */
    override fun fromJson(reader: JsonReader): Reminder {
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
        var enabled: Int? = null
        var createdAt: Long? = null
        var updatedAt: Long? = null
        var createNoteWhenDone: Int? = null
        var isDeleted: Int? = null
        // Non-null placeholder for the constructor argument; while the key is absent its mask bit
        // stays set and Reminder's own default replaces this 0 (likewise skipSync).
        var showInTimeline: Int = 0
        var skipSync: Int = 0
        var syncedAt: Double? = null
        // All bits start set; clearing bit n marks constructor parameter n as supplied: bits 1, 8,
        // 15, 16 and 17 for server_id, duration_seconds, show_timeline, skip_sync and synced_at.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys and their values are consumed and ignored rather than raising
                    // an error.
                    reader.skipName()
                    reader.skipValue()
                }
                // A present key holding JSON null fails here; an absent key is caught later by
                // missingProperty.
                0 -> id = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    serverId = this.nullableIntAdapter.fromJson(reader)
                    // -3 is ~2, clearing bit 1; a JSON null still counts as supplied, so serverId
                    // becomes null rather than the constructor default.
                    mask0 = mask0 and -3
                }
                2 -> title = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
                3 -> description = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("description", "description", reader)
                4 -> mode = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("mode", "repeat_mode", reader)
                5 -> startTimestamp = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startTimestamp", "start_timestamp", reader)
                // end_timestamp has no mask bit, so absent or null both pass null to the
                // constructor.
                6 -> endTimestamp = this.nullableLongAdapter.fromJson(reader)
                7 -> secondsOfDay = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("secondsOfDay", "alarm_time", reader)
                8 -> {
                    durationSeconds = this.nullableIntAdapter.fromJson(reader)
                    // -257 is ~256, clearing bit 8; the later masks clear bits 15, 16 and 17 the
                    // same way.
                    mask0 = mask0 and -257
                }
                9 -> metadata = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata", "metadata", reader)
                10 -> enabled = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enabled", "enabled", reader)
                11 -> createdAt = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "created_at", reader)
                12 -> updatedAt = this.longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedAt", "updated_at", reader)
                13 -> createNoteWhenDone = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createNoteWhenDone", "done_note", reader)
                14 -> isDeleted = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDeleted", "is_deleted", reader)
                15 -> {
                    showInTimeline = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("showInTimeline", "show_timeline", reader)
                    mask0 = mask0 and -32769
                }
                16 -> {
                    skipSync = this.intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("skipSync", "skip_sync", reader)
                    mask0 = mask0 and -65537
                }
                17 -> {
                    syncedAt = this.nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and -131073
                }
            }
        }
        reader.endObject()
        // -229635 is ~(2 + 256 + 32768 + 65536 + 131072), so this branch runs only when all five
        // defaulted keys were present.
        return if (mask0 == -229635) {
            Reminder(
                id ?: throw Util.missingProperty("id", "id", reader),
                serverId,
                title ?: throw Util.missingProperty("title", "title", reader),
                description ?: throw Util.missingProperty("description", "description", reader),
                mode ?: throw Util.missingProperty("mode", "repeat_mode", reader),
                startTimestamp ?: throw Util.missingProperty("startTimestamp", "start_timestamp", reader),
                endTimestamp,
                secondsOfDay ?: throw Util.missingProperty("secondsOfDay", "alarm_time", reader),
                durationSeconds,
                metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
                enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
                updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
                createNoteWhenDone ?: throw Util.missingProperty("createNoteWhenDone", "done_note", reader),
                isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted", reader),
                showInTimeline,
                skipSync,
                syncedAt
            )
        } else {
            // Example: with only skip_sync missing, mask0 is ~(2 + 256 + 32768 + 131072) =
            // -164099; bit 16 stays set, so Reminder's default for skipSync is used and the 0
            // passed is ignored.
            var ctor = this.constructorRef
            if (ctor == null) {
                // Kotlin's synthetic default-argument constructor takes the 18 declared parameters
                // plus an Int mask and a marker; each primitive-versus-boxed class must match the
                // Reminder parameter's nullability or getDeclaredConstructor throws
                // NoSuchMethodException.
                ctor = Reminder::class.java.getDeclaredConstructor(String::class.java, Int::class.javaObjectType, String::class.java, String::class.java, String::class.java, Long::class.java, Long::class.javaObjectType, Int::class.java, Int::class.javaObjectType, String::class.java, Int::class.java, Long::class.java, Long::class.java, Int::class.java, Int::class.java, Int::class.java, Int::class.java, Double::class.javaObjectType, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = ctor
            }
            // Required properties are still checked for absence before the call; the final two
            // arguments are the mask and a null marker.
            ctor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                serverId,
                title ?: throw Util.missingProperty("title", "title", reader),
                description ?: throw Util.missingProperty("description", "description", reader),
                mode ?: throw Util.missingProperty("mode", "repeat_mode", reader),
                startTimestamp ?: throw Util.missingProperty("startTimestamp", "start_timestamp", reader),
                endTimestamp,
                secondsOfDay ?: throw Util.missingProperty("secondsOfDay", "alarm_time", reader),
                durationSeconds,
                metadata ?: throw Util.missingProperty("metadata", "metadata", reader),
                enabled ?: throw Util.missingProperty("enabled", "enabled", reader),
                createdAt ?: throw Util.missingProperty("createdAt", "created_at", reader),
                updatedAt ?: throw Util.missingProperty("updatedAt", "updated_at", reader),
                createNoteWhenDone ?: throw Util.missingProperty("createNoteWhenDone", "done_note", reader),
                isDeleted ?: throw Util.missingProperty("isDeleted", "is_deleted", reader),
                showInTimeline,
                skipSync,
                syncedAt,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: Reminder?) {
        if (value_ == null) {
            // Null input is rejected instead of written as JSON null; nullSafe() wrapping covers
            // nullable use.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Keys go out in a fixed order independent of options, and nullable properties are handed
        // to the nullable adapters, which accept null.
        writer.beginObject()
        writer.name("id")
        this.stringAdapter.toJson(writer, value_.id)
        writer.name("server_id")
        this.nullableIntAdapter.toJson(writer, value_.serverId)
        writer.name("title")
        this.stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        this.stringAdapter.toJson(writer, value_.description)
        writer.name("repeat_mode")
        this.stringAdapter.toJson(writer, value_.mode)
        writer.name("start_timestamp")
        this.longAdapter.toJson(writer, value_.startTimestamp)
        writer.name("end_timestamp")
        this.nullableLongAdapter.toJson(writer, value_.endTimestamp)
        writer.name("alarm_time")
        this.intAdapter.toJson(writer, value_.secondsOfDay)
        writer.name("duration_seconds")
        this.nullableIntAdapter.toJson(writer, value_.durationSeconds)
        writer.name("metadata")
        this.stringAdapter.toJson(writer, value_.metadata)
        writer.name("enabled")
        this.intAdapter.toJson(writer, value_.enabled)
        writer.name("created_at")
        this.longAdapter.toJson(writer, value_.createdAt)
        writer.name("updated_at")
        this.longAdapter.toJson(writer, value_.updatedAt)
        writer.name("done_note")
        this.intAdapter.toJson(writer, value_.createNoteWhenDone)
        writer.name("is_deleted")
        this.intAdapter.toJson(writer, value_.isDeleted)
        writer.name("show_timeline")
        this.intAdapter.toJson(writer, value_.showInTimeline)
        writer.name("skip_sync")
        this.intAdapter.toJson(writer, value_.skipSync)
        writer.name("synced_at")
        this.nullableDoubleAdapter.toJson(writer, value_.syncedAt)
        writer.endObject()
    }
}
