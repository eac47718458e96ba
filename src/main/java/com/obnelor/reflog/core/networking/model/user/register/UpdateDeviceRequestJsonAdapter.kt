/*
 * Converts UpdateDeviceRequest to and from a JSON object with fcm_id and lang_code fields, both
 * handled by one shared nullable String adapter from the given Moshi. Reading accepts missing,
 * null and unknown fields, and any field that is absent stays null.
 */
package com.obnelor.reflog.core.networking.model.user.register

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class UpdateDeviceRequestJsonAdapter(moshi: Moshi) : JsonAdapter<UpdateDeviceRequest>() {
    /**
     * The index order matters: selectName returns 0 for fcm_id and 1 for lang_code, matching the
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("fcm_id",
    "lang_code")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "fcmId")

    override fun fromJson(reader: JsonReader): UpdateDeviceRequest {
        var fcmId: String? = null
        var langCode: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> fcmId = nullableStringAdapter.fromJson(reader)
                1 -> langCode = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If a field is repeated in the input, the last value wins, because each match overwrites
        // the local variable.
        return UpdateDeviceRequest(
                fcmId = fcmId,
                langCode = langCode)
    }

    override fun toJson(writer: JsonWriter, value_: UpdateDeviceRequest?) {
        // Null is rejected here; wrapping this adapter with nullSafe() writes JSON null instead.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fcm_id")
        nullableStringAdapter.toJson(writer, value_.fcmId)
        writer.name("lang_code")
        nullableStringAdapter.toJson(writer, value_.langCode)
        writer.endObject()
    }

    override fun toString(): String = buildString(41) {
        append("GeneratedJsonAdapter(").append("UpdateDeviceRequest").append(')')
    }
}
