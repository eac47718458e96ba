/*
 * Converts FullSyncRequest to and from a JSON object with six optional integer-list keys. fromJson
 * walks the keys once. It stores each value it recognises and clears one bit of a mask for that
 * key. It then builds the object directly when every key was seen. Otherwise it uses the class's
 * default-filling constructor, which it looks up by reflection once and caches in constructorRef.
 * toJson writes all six keys in a fixed order. The key order in options fixes the indices the when
 * branches match.
 */
package com.obnelor.reflog.core.networking.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class FullSyncRequestJsonAdapter(moshi: Moshi) : JsonAdapter<FullSyncRequest>() {

    /**
     * selectName returns a key's index in this list, so indices 0 to 5 must stay aligned with the
     * branches in fromJson and the mask bits they clear.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("note_ids",
            "repeating_task_ids", "tag_ids", "board_list_ids", "reminder_ids", "template_ids")
    /**
     * One adapter serves all six lists because they share a type; "noteIds" is only the field name
     * handed to Moshi.
     */
    private val nullableListOfIntAdapter: JsonAdapter<List<Int>?> = moshi.adapter(Types.newParameterizedType(List::class.java, Int::class.javaObjectType), setOf(), "noteIds")

    /**
     * Filled on the first fromJson call that lacks a key; concurrent first calls may each look the
     * constructor up, and either equal result may be stored.
     */
    @Volatile
    private var constructorRef: Constructor<FullSyncRequest>? = null

    override fun fromJson(reader: JsonReader): FullSyncRequest {
        reader.beginObject()
        var noteIds0: List<Int>? = null
        var rtaskIds0: List<Int>? = null
        var tagIds0: List<Int>? = null
        var boardListIds0: List<Int>? = null
        var reminderIds0: List<Int>? = null
        var templateIds0: List<Int>? = null
        // Each property that is present clears its bit
        var mask = -1

        // A key repeated in the input overwrites the earlier value, and its bit is already clear.
        while (reader.hasNext()) {
            when (reader.selectName(this@FullSyncRequestJsonAdapter.options)) {
                -1 -> {
                    // Unknown keys are skipped together with their values.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    noteIds0 = nullableListOfIntAdapter.fromJson(reader)
                    // -2 is every bit except bit 0; branch n clears bit n, so -3, -5, -9, -17 and
                    // -33 clear bits 1 to 5.
                    mask = mask and -2
                }
                1 -> {
                    rtaskIds0 = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and -3
                }
                2 -> {
                    tagIds0 = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and -5
                }
                3 -> {
                    boardListIds0 = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and -9
                }
                4 -> {
                    reminderIds0 = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and -17
                }
                5 -> {
                    templateIds0 = nullableListOfIntAdapter.fromJson(reader)
                    mask = mask and -33
                }
            }
        }

        reader.endObject()
        // -64 is -1 with its low six bits cleared, reached only when all six keys appeared, even
        // with null values; for example only note_ids and tag_ids gives -1 and -2 and -5 = -6, so
        // the else branch runs.
        if (mask == -64) {
            return FullSyncRequest(noteIds0, rtaskIds0, tagIds0, boardListIds0, reminderIds0, templateIds0)
        } else {
            // Missing properties take their defaults through the synthetic default constructor
            val constructor1 : Constructor<FullSyncRequest> = this@FullSyncRequestJsonAdapter.constructorRef ?: FullSyncRequest::class.java.getDeclaredConstructor(List::class.java, List::class.java, List::class.java, List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this@FullSyncRequestJsonAdapter.constructorRef = it
            }

            // The mask's set bits mark the parameters that take their declared default, null here;
            // the trailing null fills the marker parameter.
            return constructor1.newInstance(noteIds0, rtaskIds0, tagIds0, boardListIds0, reminderIds0, templateIds0, mask, null)
        }
    }

    override fun toJson(writer: JsonWriter, value: FullSyncRequest?) {
        // Throws on a null value instead of writing JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("note_ids")
        // Keys are written in the same order as options; a null list goes out as a JSON null,
        // which the writer drops unless it serializes nulls.
        this@FullSyncRequestJsonAdapter.nullableListOfIntAdapter.let { jsonAdapter ->
            jsonAdapter.toJson(writer, value.noteIds)
        }

        writer.name("repeating_task_ids")
        this@FullSyncRequestJsonAdapter.nullableListOfIntAdapter.let { jsonAdapter ->
            jsonAdapter.toJson(writer, value.rtaskIds)
        }

        writer.name("tag_ids")
        this@FullSyncRequestJsonAdapter.nullableListOfIntAdapter.let { jsonAdapter ->
            jsonAdapter.toJson(writer, value.tagIds)
        }

        writer.name("board_list_ids")
        this@FullSyncRequestJsonAdapter.nullableListOfIntAdapter.let { jsonAdapter ->
            jsonAdapter.toJson(writer, value.boardListIds)
        }

        writer.name("reminder_ids")
        this@FullSyncRequestJsonAdapter.nullableListOfIntAdapter.let { jsonAdapter ->
            jsonAdapter.toJson(writer, value.reminderIds)
        }

        writer.name("template_ids")
        this@FullSyncRequestJsonAdapter.nullableListOfIntAdapter.let { jsonAdapter ->
            jsonAdapter.toJson(writer, value.templateIds)
        }

        writer.endObject()
    }

    /**
     * 37 is the length of GeneratedJsonAdapter(FullSyncRequest), so the builder never grows.
     */
    override fun toString(): String {
        return buildString(37) { append("GeneratedJsonAdapter(").append("FullSyncRequest").append(')')}
    }
}
